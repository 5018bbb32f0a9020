// Stand-in for the User Messaging Platform (ad consent service, not served by the package registry):
// the error a consent request or form reports (none is reported in this stand-in).
package com.google.android.ump;

/** Code and message of a consent service error. */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
