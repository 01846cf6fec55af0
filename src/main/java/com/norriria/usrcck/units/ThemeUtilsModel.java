package com.norriria.usrcck.units;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norriria.usrcck.login.LoginView;

/**
 * ThemeUtils使用的界面状态
 */
public class ThemeUtilsModel {
    /**
     * Plain holder of shared screen and login state; no setter validates its value.
     */
    private Activity activity;
    private LoginView loginView;
    private int engineId;
    private int initStatus;
    /**
     * Starts false until setLogin is called.
     */
    private boolean login;
    private DisplayMetrics dm;
    private WindowManager wManager;
    private WindowManager.LayoutParams wlayoutParams;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public LoginView getLoginView() {
        return loginView;
    }

    public void setLoginView(LoginView loginView) {
        this.loginView = loginView;
    }

    public int getEngineId() {
        return engineId;
    }

    public void setEngineId(int engineId) {
        this.engineId = engineId;
    }

    /**
     * There is no getter for initStatus in this class.
     */
    public void setInitStatus(int initStatus) {
        this.initStatus = initStatus;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public DisplayMetrics getDm() {
        return dm;
    }

    public void setDm(DisplayMetrics dm) {
        this.dm = dm;
    }

    public WindowManager getwManager() {
        return wManager;
    }

    public void setwManager(WindowManager wManager) {
        this.wManager = wManager;
    }

    public WindowManager.LayoutParams getWlayoutParams() {
        return wlayoutParams;
    }

    public void setWlayoutParams(WindowManager.LayoutParams wlayoutParams) {
        this.wlayoutParams = wlayoutParams;
    }
}
