package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * This is thrown when there is an issue during the decoding 
 * of a rights object.
 */
public class RightsObjectDecodingException extends RightsObjectException {

    /**
     * Catching RightsObjectException also catches this, along with the loading failure.
     */
    public RightsObjectDecodingException(String message) {
        super(message);
    }

    public RightsObjectDecodingException(String message, Throwable cause) {
        super(message, cause);
    }

}
