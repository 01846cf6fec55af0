/*
 * Owns the window for one AsideFloatView. The constructor builds its LayoutParams, show adds the
 * view to the activity's window manager, and dismiss removes it. The shown flag keeps adds and
 * removes paired.
 */
package com.norriria.usrcck.floatView;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norriria.usrcck.units.BstLog;

/**
 * 悬浮球窗口
 */
public class FloatMenu {
    private final WindowManager windowManager;
    private final AsideFloatView floatView;
    private boolean shown;

    public FloatMenu(Activity activity, View.OnClickListener onClickListener) {
        windowManager = activity.getWindowManager();
        // An application window tied to the activity. It is not focusable, so keys still go to the
        // game, and it may extend past the screen edges.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.RGBA_8888);
        // TOP|LEFT makes x and y offsets from the top-left corner, which the drag and edge
        // snapping depend on. The ball starts a third of the way down the screen.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.y = activity.getResources().getDisplayMetrics().heightPixels / 3;
        floatView = new AsideFloatView(activity, windowManager, params, onClickListener);
    }

    public void show() {
        if (!shown) {
            try {
                windowManager.addView(floatView, floatView.getWindowParams());
                shown = true;
            } catch (Exception e) {
                BstLog.e("FloatMenu", "show error", e);
            }
        }
    }

    public void dismiss() {
        if (shown) {
            windowManager.removeView(floatView);
            shown = false;
        }
    }

    public AsideFloatView getAsideFloatView() {
        return floatView;
    }
}
