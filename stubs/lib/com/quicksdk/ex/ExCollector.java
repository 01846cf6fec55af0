/* Stand-in for QuickSDK (com.quicksdk), which no registry serves: only the members this project calls. */
package com.quicksdk.ex;

import android.util.Log;

/** Collects the errors a channel adapter catches; here they go to the log. */
public class ExCollector {
    public static void reportError(Throwable e, ExNode node) {
        Log.e("QuickSDK", "error at " + node, e);
    }
}
