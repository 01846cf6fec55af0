/* Stand-in for the Douyin game SDK (com.bytedance.ttgame.tob), which no registry serves: a plain sign-in and data-report service with only the members this project calls. */
package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGetDouYinAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;

/** Douyin authorisation. No Douyin app runs here: the caller sets what it answers next. */
public class IAwemeService {
    private AuthResponse nextResponse;
    private IDouYinAuthInfoDelegate delegate;

    /** What the Douyin app answers to the next authorize; none set means the player cancels. */
    public void setNextResponse(AuthResponse response) {
        nextResponse = response;
    }

    public int authorize(Activity activity, String scope, AwemeAuthCallback callback) {
        AuthResponse response = nextResponse != null ? nextResponse : new AuthResponse(AuthResponse.CANCEL, null, "cancel");
        nextResponse = null;
        callback.onResponse(response);
        return 0;
    }

    public void setDouYinAuthInfoDelegate(IDouYinAuthInfoDelegate delegate) {
        this.delegate = delegate;
    }

    public IDouYinAuthInfoDelegate getDouYinAuthInfoDelegate() {
        return delegate;
    }

    /** Drops the saved authorisation: the game's delegate is told to forget it. */
    public void clearDouYinAuthInfo() {
        if (delegate != null) {
            delegate.updateDouYinAuthInfo(new IGetDouYinAuthCallback() {
                @Override
                public void onSuccess(DouYinAuthInfo info) {
                }

                @Override
                public void onFailed(int code, String msg) {
                }
            });
        }
    }
}
