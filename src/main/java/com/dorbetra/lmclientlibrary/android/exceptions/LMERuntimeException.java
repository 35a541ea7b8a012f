package com.dorbetra.lmclientlibrary.android.exceptions;

import com.dorbetra.lmclientlibrary.android.IExposed;

/**
 * All runtime exceptions defined in Android Client Library inherits from this.
 */
public class LMERuntimeException extends RuntimeException implements IExposed {

    /**
     * Unchecked base type. It implements IExposed, as LMException does, so both hierarchies share
     * that interface.
     */
    public LMERuntimeException(String message) {
        super(message);
    }

    public LMERuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
