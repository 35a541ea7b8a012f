package com.dorbetra.lmclientlibrary.android.exceptions;

import unnamed.CommResponse;

/**
 * Server response exception for HTTP level problems; keeps the server response.
 */
public class ServerHttpResponseException extends ServerResponseException {
    /**
     * Adds no state. The response is stored by ServerResponseException and read through
     * getResponse.
     */
    public ServerHttpResponseException(String message, CommResponse response) {
        super(message, response);
    }

    public ServerHttpResponseException(String message, Throwable cause, CommResponse response) {
        super(message, cause, response);
    }

}
