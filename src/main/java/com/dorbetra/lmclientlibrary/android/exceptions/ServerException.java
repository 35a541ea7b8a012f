package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Thrown when communicating with an LM server fails; parent of the server not found, timeout and response exceptions.
 */
public class ServerException extends LMException {

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }

}
