package com.dorbetra.lmclientlibrary.android.exceptions;

import com.dorbetra.lmclientlibrary.android.IExposed;

/**
 * All normal exceptions defined in Android Client Library inherits from this.
 */
public class LMException extends Exception implements IExposed {

    /**
     * Checked base type. It also implements IExposed, as LMERuntimeException does.
     */
    public LMException(String message) {
        super(message);
    }

    public LMException(String message, Throwable cause) {
        super(message, cause);
    }


}
