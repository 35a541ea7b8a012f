package com.dorbetra.lmclientlibrary.android.exceptions;

import unnamed.CommResponse;

/**
 * This should be thrown when there is a problem with an LM server response; keeps the response.
 */
public class ServerResponseException extends ServerException {
    /**
     * Stored as given, with no null check; getResponse returns it unchanged, null included.
     */
    private CommResponse response;

    public ServerResponseException(String message, CommResponse response) {
        super(message);
        this.response = response;
    }

    public ServerResponseException(String message, Throwable cause, CommResponse response) {
        super(message, cause);
        this.response = response;
    }

    public CommResponse getResponse() {
        return response;
    }

}
