/*
 * Looks up the splash drawable by name at run time; getIdentifier returns 0 when the package has
 * none.
 */
package com.norriria.usrcck.floatView;

import android.content.Context;

public class ResUtil {

    /**
     * SDK闪屏图片 drawable/norriria_splash
     */
    public static int getSplashDrawId(Context context) {
        return context.getResources().getIdentifier("norriria_splash", "drawable", context.getPackageName());
    }
}
