package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Should be thrown when there is a problem with policy
 */
public class PolicyException extends LMException {
    /**
     * Checked through LMException; the message is the only state it keeps.
     */
    public PolicyException(String message) {
        super(message);
    }

    public PolicyException(String message, Throwable cause) {
        super(message, cause);
    }
}
