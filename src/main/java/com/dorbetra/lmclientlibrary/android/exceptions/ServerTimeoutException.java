package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * This should be thrown when a timeout occurs while communicating with an LM server.
 */
public class ServerTimeoutException extends ServerException {
    /**
     * Sibling of ServerNotFoundException under ServerException; it holds no response.
     */
    public ServerTimeoutException(String message) {
        super(message);
    }

    public ServerTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
