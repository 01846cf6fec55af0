/* Stand-in for QuickSDK (com.quicksdk), which no registry serves: only the members this project calls. */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
