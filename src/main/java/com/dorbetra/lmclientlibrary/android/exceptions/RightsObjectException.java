package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * All rights object related exceptions defined in Android Client Library inherits from this exception.
 */
public class RightsObjectException extends LMException {

    /**
     * Common parent of the decoding and loading failures; catching it handles both.
     */
    public RightsObjectException(String message) {
        super(message);
    }

    public RightsObjectException(String message, Throwable cause) {
        super(message, cause);
    }

}
