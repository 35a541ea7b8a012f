package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * This should be thrown when the LM server can't be found.
 */
public class ServerNotFoundException extends ServerException {
    /**
     * Carries no server response, unlike ServerResponseException and its subclass.
     */
    public ServerNotFoundException(String message) {
        super(message);
    }

    public ServerNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

}
