package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Should be thrown when client library wasn't properly set up by the client
 * application.
 */
public class BadConfigurationException extends LMERuntimeException {

    /**
     * Unchecked through LMERuntimeException, so callers need not declare it.
     */
    public BadConfigurationException(String message) {
        super(message);
    }

    public BadConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

}
