package com.norriria.usrcck;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.norriria.usrcck.floatView.AsideFloatView;
import com.norriria.usrcck.floatView.FloatViewConfig;
import com.qk.plugin.js.shell.AppTest;
import com.qk.plugin.js.shell.run.Start;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball and user centre, shake, screenshot and the SDK splash. */
public class FloatBallTest extends AppTest {

    /**
     * Down and up at one point with no move between count as a tap, not a drag.
     */
    private void tap(View view) {
        Start.touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        Start.touch(view, MotionEvent.ACTION_UP, 10, 10);
        Start.settle();
    }

    @Test
    public void ballAfterLoginOpensTheUserCentre() throws Exception {
        loggedIn("u1");
        page("hide_sdk_loginwindow");
        AsideFloatView ball = Start.floatBall();
        assertNotNull(ball);
        // The ball and its border are kept as two images, combined in one layer drawable.
        assertTrue(((ImageView) ball.getChildAt(0)).getDrawable() instanceof LayerDrawable);
        assertEquals(16, FloatViewConfig.getInstance().ballImage.getWidth());
        assertEquals(24, FloatViewConfig.getInstance().borderImage.getWidth());
        tap(ball);
        assertEquals("sdk js JsShowUsercenter('portrait')", events("sdk js").get(0));
        // The user centre opens in the first SDK WebView, so that page's parent must be an
        // attached window.
        View loginRoot = (View) RecordingWebView().getParent();
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().contains(loginRoot));
    }

    /**
     * Named after the class it reads from. Returns the first SDK WebView recorded.
     */
    private static View RecordingWebView() {
        return com.qk.plugin.js.shell.run.RecordingWebView.sdkViews.get(0);
    }

    @Test
    public void showFloatRemovesAndRestoresTheBall() throws Exception {
        loggedIn("u1");
        manager().showFloat(false);
        Start.settle();
        assertNull(Start.floatBall());
        manager().showFloat(true);
        Start.settle();
        assertNotNull(Start.floatBall());
    }

    @Test
    public void dragOntoTheBottomBarHidesTheBallAndAShakeBringsItBack() throws Exception {
        loggedIn("u1");
        // hideFloat lets a drag hide the ball: the close bar appears while dragging.
        page("hideFloat");
        AsideFloatView ball = Start.floatBall();
        View bar = (View) field(manager(), "closeBar");
        TextView close = (TextView) field(manager(), "closeButton");
        int startX = ball.getWindowParams().x;
        int startY = ball.getWindowParams().y;
        Start.touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        Start.touch(ball, MotionEvent.ACTION_MOVE, 50, 50);
        Start.settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A drag released away from the bar keeps the ball, snaps it to x 0 and hides the bar
        // again.
        Start.touch(ball, MotionEvent.ACTION_UP, 50, 50);
        Start.settle();
        assertEquals(View.GONE, bar.getVisibility());
        assertNotNull(Start.floatBall());
        assertEquals(0, ball.getWindowParams().x);

        Start.touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        Start.touch(ball, MotionEvent.ACTION_MOVE, 50, 50);
        Start.settle();
        // Move offsets are measured from the ball's start position, so subtracting that position
        // puts the touch on the close button.
        int[] target = new int[2];
        close.getLocationOnScreen(target);
        Start.touch(ball, MotionEvent.ACTION_MOVE, target[0] - startX, target[1] - startY - 50);
        Start.settle();
        Start.touch(ball, MotionEvent.ACTION_UP, target[0] - startX, target[1] - startY - 50);
        Start.settle();
        assertNull(Start.floatBall());
        assertEquals(View.GONE, bar.getVisibility());

        // A shake of strength 1 stays below the threshold. Strength 40 brings the ball back.
        Start.shake(activity, 1f);
        Start.settle();
        assertNull(Start.floatBall());
        Start.shake(activity, 40f);
        Start.settle();
        assertNotNull(Start.floatBall());

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A repeated login success must not register a second sensor listener. Destroying the
        // activity removes the one there is.
        page("sdk_login_success", "{\"uid\":\"u1\"}");
        assertEquals(1, shadowOf(sensors).getListeners().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void badgeTextStandsBesideTheBall() throws Exception {
        launch();
        js("{\"action\":\"webDidLoad\",\"data\":{\"status\":\"false\"}}");
        js("{\"action\":\"login\",\"data\":{}}");
        // A badge adds a TextView as the ball's second child.
        page("sdk_login_success", "{\"uid\":\"u1\",\"badge\":{\"text\":\"5\"}}");
        AsideFloatView ball = Start.floatBall();
        assertEquals(2, ball.getChildCount());
        assertEquals("5", ((TextView) ball.getChildAt(1)).getText().toString());
    }

    @Test
    public void screenshotIsSavedAsPng() throws Exception {
        loggedIn("u1");
        page("screenshot");
        // Exactly one file is expected, so the Pictures directory must be empty before the
        // screenshot.
        File[] shots = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);
        assertEquals("截图已保存到" + shots[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashShowsForThreeSeconds() {
        ActivityController<BstSplashActivity> splash = Robolectric.buildActivity(BstSplashActivity.class).setup();
        ImageView image = (ImageView) ((android.view.ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(image.getDrawable());
        // The splash is still up at 2900 ms. Another 200 ms passes the 3 second mark and it
        // finishes.
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.get().isFinishing());
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.get().isFinishing());
    }
}
