/* Stand-in for the Douyin game SDK (com.bytedance.ttgame.tob), which no registry serves: a plain sign-in and data-report service with only the members this project calls. */
package com.bytedance.ttgame.tob.optional.aweme.api.callback;

public interface IGetDouYinAuthCallback {
    void onSuccess(DouYinAuthInfo info);

    void onFailed(int code, String msg);
}
