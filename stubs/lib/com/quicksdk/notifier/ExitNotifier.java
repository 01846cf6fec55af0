/* Stand-in for QuickSDK (com.quicksdk), which no registry serves: only the members this project calls. */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String msg, String trace);
}
