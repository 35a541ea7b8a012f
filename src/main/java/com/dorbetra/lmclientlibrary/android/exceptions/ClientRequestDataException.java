package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * This is thrown when there is a problem with the client request data.
 */
public class ClientRequestDataException extends LMException {

    /**
     * Checked through LMException, so callers must catch or declare it.
     */
    public ClientRequestDataException(String message) {
        super(message);
    }

    public ClientRequestDataException(String message, Throwable cause) {
        super(message, cause);
    }

}
