package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Thrown when a server action cannot be executed.
 */
public class ActionException extends LMException {

    public ActionException(String message) {
        super(message);
    }

    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }

}
