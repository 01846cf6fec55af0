/*
 * Configures the login view and the window it appears in, branching on the model's engine id, its
 * login state and the orientation reported by BstConfig. Each method reads and mutates the shared
 * ThemeUtilsModel. The two window methods replace the model's WindowManager.LayoutParams with a
 * fresh instance, tune its size, gravity and flags, and finish by adding the login view's root
 * layout to the model's window manager. They therefore need the model's activity, view, display
 * metrics and manager set beforehand. setLoginViewTheme only changes visibility states on the view
 * and adds nothing to a window.
 */
package com.norriria.usrcck.units;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.norriria.usrcck.type.Orientation;

/**
 * Stateless holder of static methods; all state lives in the ThemeUtilsModel passed in, so callers
 * see every change through that model.
 */
public class ThemeUtils {


    /**
     * 登录界面主题设置
     */
    public static void setLoginViewTheme(ThemeUtilsModel model) {
        // Portrait starts by hiding the mask for every engine id, and the branches below only
        // touch the top part or hide the mask again, so in portrait the mask always ends hidden.
        if (BstConfig.getOrientation(model.getActivity()) == Orientation.Portrait) {
            model.getLoginView().invisibleMask();
            // Engine 2 follows login state exactly: top hidden before login, shown after. The
            // early return keeps the engine 0 and 1 rules below from running.
            if (model.getEngineId() == 2) {
                if (!model.isLogin()) {
                    model.getLoginView().invisibleTop();
                } else {
                    model.getLoginView().visibleTop();

                }
                model.getLoginView().invisibleMask();
                return;
            }
            // Engine 0 hides the top only when logged out; when logged in the method returns with
            // the top untouched, keeping whatever state an earlier call left. Engine 1 calls
            // alphaTop regardless of login, and other ids change nothing further.
            if (model.getEngineId() == 0) {
                if (!model.isLogin()) {
                    model.getLoginView().invisibleTop();
                } else {
                    return;
                }
            } else if (model.getEngineId() == 1) {
                model.getLoginView().alphaTop();
            }

        } else {

            // Outside portrait, engine 2 hides both top and mask.
            if (model.getEngineId() == 2) {
                model.getLoginView().invisibleTop();
                model.getLoginView().invisibleMask();
                if (BstConfig.getOrientation(model.getActivity()) == Orientation.Portrait) {
                    model.getLoginView().getRootLayout().setBackgroundColor(Color.TRANSPARENT);
                    model.getLoginView().getWebView().setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                // For other engine ids the mask shows unless the engine id is 0 and the user is
                // logged out; e.g. engine 1 logged out shows it, engine 0 logged out hides it.
                if (model.isLogin() || model.getEngineId() != 0) {
                    model.getLoginView().visibleMask();
                } else {
                    model.getLoginView().invisibleMask();
                }
            }
        }
    }


    /**
     * 充值界面主题设置
     */
    public static void setRechargeViewTheme(ThemeUtilsModel model) {
        // A new params object replaces any previous one in the model, so settings from an earlier
        // call never carry over; the branches below edit this instance and the final addView uses
        // it.
        model.setWlayoutParams(new WindowManager.LayoutParams());
        model.getWlayoutParams().gravity = Gravity.LEFT;
        model.getWlayoutParams().format = PixelFormat.RGBA_8888;
        // Display cutout mode exists only from API 28, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            model.getWlayoutParams().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        model.getWlayoutParams().type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Defaults are full screen, drawing under the status bar and past screen limits, sized
        // from BstConfig's screen width and login screen height; branches below may override
        // width, height and gravity.
        model.getWlayoutParams().flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        model.getWlayoutParams().width = BstConfig.getScreenWidth(model.getActivity());
        model.getWlayoutParams().height = BstConfig
                .getLoginScreenHeight(model.getActivity());
        // Radius is reset to 0 so that only engine 2 ends with rounded corners (30), whatever an
        // earlier call set.
        model.getLoginView().getWebView().setRadius(0);
        if (model.getEngineId() == 1 || model.getEngineId() == 2) {
            model.getLoginView().invisibleTop();
            // Engine 2 portrait shows both masks and hides the text here, but the portrait sizing
            // below hides the main mask again, so the final state is mask2 shown and mask hidden.
            if (model.getEngineId() == 2 && BstConfig.getOrientation(model.getActivity()) == Orientation.Portrait) {
                model.getLoginView().visibleMask2();
                model.getLoginView().visibleMask();
                model.getLoginView().invisibleText();
            }
            // Engine 1 in portrait goes full screen: immersive system UI flags on the root layout,
            // height MATCH_PARENT, width from the model's display metrics, top shown and mask
            // hidden.
            if (model.getEngineId() == 1 && BstConfig.getOrientation(model.getActivity()) == Orientation.Portrait) {
                model.getLoginView().getRootLayout()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                model.getWlayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
                model.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                model.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                model.getLoginView().visibleTop();
                model.getLoginView().invisibleMask();
                model.getWlayoutParams().width = model.getDm().widthPixels;
            } else {
                // Engine 2 becomes a centered, rounded window in either orientation, while engine
                // 1 in landscape keeps the default sizing with only the top hidden.
                if (model.getEngineId() == 2) {
                    model.getLoginView().getWebView().setRadius(30);
                    model.getLoginView().getRootLayout()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    if (BstConfig.getOrientation(model.getActivity()) == Orientation.Portrait) {
                        // Integer division runs first: with heightPixels 2400 and widthPixels
                        // 1080, height is 2400/20*9 = 1080 and width 1080/10*8 = 864, i.e. 45% by
                        // 80%. A remainder is dropped, so 2419/20 is also 120.
                        model.getWlayoutParams().height = model.getDm().heightPixels
                                / 20 * 9;
                        model.getWlayoutParams().width = model.getDm().widthPixels
                                / 10 * 8;
                        model.getWlayoutParams().gravity = Gravity.CENTER;
                        model.getLoginView().invisibleMask();
                        model.getActivity().getWindow()
                                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        model.getActivity().getWindow()
                                .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    } else if (BstConfig.getOrientation(model.getActivity()) == Orientation.Landscape) {
                        // Landscape swaps the ratios to 80% of the height by 45% of the width;
                        // e.g. 1080 high gives 1080/10*8 = 864 and 2400 wide gives 2400/20*9 =
                        // 1080.
                        model.getWlayoutParams().height = model.getDm().heightPixels
                                / 10 * 8;
                        model.getWlayoutParams().width = model.getDm().widthPixels
                                / 20 * 9;
                        model.getWlayoutParams().gravity = Gravity.CENTER;
                        model.getLoginView().invisibleMask();
                        model.getActivity().getWindow()
                                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        model.getActivity().getWindow()
                                .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            }
        } else {
            // Engine ids other than 1 and 2 keep the default screen-sized params and only show the
            // mask and hide the text.
            model.getLoginView().visibleMask();
            model.getLoginView().invisibleText();
        }
        // Adds the root layout as a new window with the params built above; WindowManager throws
        // if this view is already added, so it must be removed before this method runs again.
        model.getwManager().addView(model.getLoginView().getRootLayout(), model.getWlayoutParams());

    }

    /**
     * 个人信息界面主题设置
     */
    public static void presentPersonalInformation(ThemeUtilsModel model) {

        // Same base params as the recharge window, except that FLAG_FULLSCREEN is left out of the
        // window flags.
        model.setWlayoutParams(new WindowManager.LayoutParams());
        model.getWlayoutParams().gravity = Gravity.LEFT;
        model.getWlayoutParams().format = PixelFormat.RGBA_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            model.getWlayoutParams().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        model.getWlayoutParams().type = WindowManager.LayoutParams.TYPE_APPLICATION;
        model.getWlayoutParams().flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        model.getWlayoutParams().width = BstConfig.getScreenWidth(model.getActivity());
        model.getWlayoutParams().height = BstConfig
                .getLoginScreenHeight(model.getActivity());
        // The try block covers the whole flow including addView, so any exception is logged
        // through BstLog and the view is then not shown.
        try {
            // Logged-out users get a toast and nothing is added to the window manager.
            if (!model.isLogin()) {
                Toast.makeText(model.getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                return;
            } else {
                // Engine 1 or 3 in landscape: text and mask visible, immersive system UI, the
                // activity window set full screen and the overlay stretched to full width.
                if ((model.getEngineId() == 1 || model.getEngineId() == 3)
                        && BstConfig.getOrientation(model.getActivity()) == Orientation.Landscape) {
                    model.getLoginView().visibleText();
                    model.getLoginView().visibleMask();
                    model.getLoginView().getRootLayout()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    model.getActivity().getWindow()
                            .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    model.getWlayoutParams().width = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    // Engine 2 in portrait gets a full-screen overlay with mask2 hidden and the
                    // top shown; the flags are replaced to add FLAG_TRANSLUCENT_NAVIGATION to the
                    // base set.
                    if (model.getEngineId() == 2
                            && BstConfig.getOrientation(model.getActivity()) == Orientation.Portrait) {
                        model.getLoginView().visibleTop();
                        model.getLoginView().invisibleMask2();
                        model.getWlayoutParams().flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                                                         | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                                         | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                                         | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                                                         | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                                         | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

                        model.getLoginView().getRootLayout()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        model.getWlayoutParams().width = model.getDm().widthPixels;
                        model.getWlayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
                        model.getActivity().getWindow()
                                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        model.getActivity().getWindow()
                                .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    } else {
                        // Engine 1 or 3 in portrait gets the same full-screen setup as engine 2
                        // portrait and then hides the mask.
                        if ((model.getEngineId() == 1 || model.getEngineId() == 3)
                                && BstConfig.getOrientation(model.getActivity()) == Orientation.Portrait) {
                            if (!model.isLogin()) {
                                model.getLoginView().invisibleTop();
                            } else {
                                model.getWlayoutParams().width = model.getDm().widthPixels;
                                model.getWlayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
                                model.getLoginView().visibleTop();
                                model.getWlayoutParams().flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                                                                 | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                                                 | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                                                 | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                                                                 | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                                                 | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

                                model.getLoginView().getRootLayout()
                                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                model.getWlayoutParams().width = model.getDm().widthPixels;
                                model.getWlayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
                                model.getActivity().getWindow()
                                        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                model.getActivity().getWindow()
                                        .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                            }
                            // Runs for both login states of this branch, so the mask always ends
                            // hidden here.
                            model.getLoginView().invisibleMask();
                        }
                       else{
                            // Any other combination, such as engine 0 or engine 2 in landscape,
                            // keeps the base size and shows only the mask, hiding top and text.
                            model.getLoginView().invisibleTop();
                            model.getLoginView().invisibleText();
                            model.getLoginView().visibleMask();


                        }
                    }
                }
                // Reached for every logged-in case; adds the root layout with the params chosen
                // above.
                model.getwManager().addView(model.getLoginView().getRootLayout(), model.getWlayoutParams());
            }

        } catch (Exception e) {
            // Errors are swallowed after logging, so the caller gets no signal that the view was
            // not shown.
            BstLog.e("ThemeUtils", "presentPersonalInformation error", e);
        }
    }
}
