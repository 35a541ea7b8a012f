package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Thrown when data read from the server or from storage does not have the expected form.
 */
public class ValidationException extends LMException {

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }

}
