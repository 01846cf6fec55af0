/*
 * Floating ball view that lives in its own window and moves itself by editing the shared
 * LayoutParams through the WindowManager. A touch that stays within touchSlop counts as a click
 * and goes to the listener. Past that, the ball follows the finger, and on release it snaps to x 0
 * or to the right edge, depending on which half of the screen its centre is in. Its image layers
 * come from FloatViewConfig, and addTextView places a single badge to the left or right of the
 * ball.
 */
package com.norriria.usrcck.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 贴边的悬浮球：可拖动，松手后靠向较近的一侧，点击打开个人中心
 */
public class AsideFloatView extends LinearLayout {
    /**
     * Ball width and height in pixels.
     */
    private static final int BALL_SIZE = 120;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View.OnClickListener onClickListener;
    /**
     * 120 / 10 gives a 12-pixel slop.
     */
    private final int touchSlop;
    private TextView badgeView;
    private float downX, downY;
    /**
     * Window position at press time; the drag adds finger offsets to it.
     */
    private int startX, startY;
    private boolean moved;

    public AsideFloatView(Activity activity, WindowManager windowManager, WindowManager.LayoutParams params,
                          View.OnClickListener onClickListener) {
        super(activity);
        this.windowManager = windowManager;
        this.params = params;
        this.onClickListener = onClickListener;
        touchSlop = BALL_SIZE / 10;
        // Ball and badge sit side by side in this horizontal layout, centred vertically.
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView ball = new ImageView(activity);
        ball.setLayoutParams(new LinearLayout.LayoutParams(BALL_SIZE, BALL_SIZE));
        ball.setImageDrawable(ballDrawable(activity));
        addView(ball);
    }

    /**
     * The border layer is drawn below the ball image. If neither bitmap is configured, an orange
     * circle with a 4-pixel white stroke is drawn instead.
     */
    private static Drawable ballDrawable(Activity activity) {
        FloatViewConfig config = FloatViewConfig.getInstance();
        List<Drawable> layers = new ArrayList<>();
        if (config.borderImage != null) {
            layers.add(new BitmapDrawable(activity.getResources(), config.borderImage));
        }
        if (config.ballImage != null) {
            layers.add(new BitmapDrawable(activity.getResources(), config.ballImage));
        }
        if (layers.isEmpty()) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor("#FF6633"));
            circle.setStroke(4, Color.WHITE);
            layers.add(circle);
        }
        return new LayerDrawable(layers.toArray(new Drawable[0]));
    }

    /**
     * This is the same object FloatMenu hands to addView, so onTouchEvent's edits move the shown
     * window.
     */
    public WindowManager.LayoutParams getWindowParams() {
        return params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would shift view-relative ones.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // Once the finger passes 12 pixels in either axis, moved stays true for the rest
                // of the gesture, even if the finger comes back.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    params.x = startX + dx;
                    params.y = startY + dy;
                    update();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved) {
                    // A cancel without movement does nothing; only a lift counts as a click.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        onClickListener.onClick(this);
                    }
                } else {
                    // 靠向较近的一侧
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // With screenWidth 1080 and width 120: x 300 gives a centre of 360, under 540,
                    // so x becomes 0. x 700 gives a centre of 760, so x becomes 960.
                    params.x = params.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth();
                    update();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Calls updateViewLayout only while attached, so moves before show just change params.
     */
    private void update() {
        if (isAttachedToWindow()) {
            windowManager.updateViewLayout(this, params);
        }
    }

    /**
     * 在悬浮球旁显示角标文字
     *
     * @param side 0左侧 1右侧
     */
    public void addTextView(Activity activity, JSONObject badge, int side) {
        // One TextView is reused. It is removed and re-added so repeated calls move or re-text it
        // rather than adding another.
        if (badgeView == null) {
            badgeView = new TextView(activity);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setBackgroundColor(Color.RED);
        } else {
            removeView(badgeView);
        }
        badgeView.setText(badge.optString("text"));
        // Side 1 appends the badge after the ball; any other value inserts it first, on the left.
        // A missing "text" key shows an empty string.
        if (side == 1) {
            addView(badgeView);
        } else {
            addView(badgeView, 0);
        }
    }
}
