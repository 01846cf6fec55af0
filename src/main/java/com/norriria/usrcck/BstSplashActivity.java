/*
 * Shows a full-screen splash image and closes itself after three seconds. If the image can't be
 * set up, it closes at once.
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.norriria.usrcck.floatView.ResUtil;
import com.norriria.usrcck.units.BstLog;

public class BstSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BstLog.e("BstSplashActivity", "BstSplashActivity");
        try {
            ImageView iv = new ImageView(this);
            // The drawable id comes from ResUtil, and FIT_XY stretches it to fill the screen.
            iv.setImageResource(ResUtil.getSplashDrawId(this));
            // 充满布局
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            setContentView(iv);

            //展示3s后关闭闪屏
            Handler handler = new Handler();
            // The Handler posts to the main thread that runs onCreate, with a delay of 3000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, 3000);

        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure finishes the activity without waiting.
            close();
        }
    }

    private void close() {
        finish();
    }
}
