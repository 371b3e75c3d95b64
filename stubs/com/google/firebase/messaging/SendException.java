// Stand-in for Firebase Cloud Messaging (see FirebaseMessaging): why an upstream message failed.
package com.google.firebase.messaging;

public class SendException extends Exception {
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_SIZE = 2;

    private final int errorCode;

    /**
     * Takes the code directly; Firebase derives it from the error text.
     */
    public SendException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
