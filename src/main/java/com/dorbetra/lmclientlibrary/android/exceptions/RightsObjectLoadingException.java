package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * This is thrown when there is an issue while attempting to load
 * a rights object.
 */
public class RightsObjectLoadingException extends RightsObjectException {

    /**
     * Sibling of RightsObjectDecodingException; both can be caught as RightsObjectException.
     */
    public RightsObjectLoadingException(String message) {
        super(message);
    }

    public RightsObjectLoadingException(String message, Throwable cause) {
        super(message, cause);
    }

}
