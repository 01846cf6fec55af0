package com.bytedance.ads.convert.flat.error;

/**
 * The APK has no readable signing block.
 */
public class SigningBlockException extends Exception {
    public SigningBlockException(String message) {
        super(message);
    }
}
