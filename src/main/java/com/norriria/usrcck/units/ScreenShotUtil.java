/*
 * Draws the activity's decor view into a bitmap, saves it as a PNG named by the current
 * millisecond time in the app's external Pictures folder, and toasts the path; any exception is
 * logged and toasted as a failure.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截屏保存到应用图片目录
 */
public class ScreenShotUtil {

    public static void screenshot(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            // Math.max(1, …) keeps a view that is not yet laid out (size 0) from making
            // createBitmap throw; such a view gives a 1×1 image instead.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Toast.makeText(activity, "截图已保存到" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            BstLog.e("ScreenShotUtil", "screenshot error", e);
            Toast.makeText(activity, "截图失败", Toast.LENGTH_LONG).show();
        }
    }
}
