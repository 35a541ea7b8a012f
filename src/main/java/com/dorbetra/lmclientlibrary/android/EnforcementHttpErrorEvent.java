/*
 * Error event whose type is always ERROR_SERVER_UNEXPECTED_HTTP_STATUS, with the status kept as an
 * int and spelled out in the reason.
 */
package com.dorbetra.lmclientlibrary.android;

/**
 * Error event for an unexpected HTTP status.
 */
public class EnforcementHttpErrorEvent extends EnforcementErrorEvent {

    private final int httpStatus;

    public EnforcementHttpErrorEvent(int httpStatus) {
        super(ERROR_SERVER_UNEXPECTED_HTTP_STATUS, toConstantName(httpStatus));
        this.httpStatus = httpStatus;
    }

    /**
     * Builds the reason sentence, not a constant name; status 503 ends it with "status 503".
     */
    private static String toConstantName(int status) {
        return "The server returned the unexpected HTTP status " + status;
    }

    public int getHttpStatusCode() {
        return this.httpStatus;
    }
}
