/* Stand-in for the Douyin game SDK (com.bytedance.ttgame.tob), which no registry serves: a plain sign-in and data-report service with only the members this project calls. */
package com.bytedance.ttgame.tob.optional.aweme.api.responce;

public class AuthResponse {
    public static final int SUCCESS = 0;
    public static final int CANCEL = -2;

    public final int errorCode;
    public final String authCode;
    public final String errorMsg;

    public AuthResponse(int errorCode, String authCode, String errorMsg) {
        this.errorCode = errorCode;
        this.authCode = authCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public boolean isCancel() {
        return errorCode == CANCEL;
    }
}
