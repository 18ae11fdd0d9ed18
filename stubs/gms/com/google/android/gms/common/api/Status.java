// Stand-in for Google Play services' Status: a code (0 is success) and a message.
package com.google.android.gms.common.api;

/**
 * The outcome of a request.
 */
public final class Status {
    private final int statusCode;
    private final String message;

    public Status(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public boolean isSuccess() {
        // Play services also counts negative codes as success.
        return statusCode == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", message=" + message + "}";
    }
}
