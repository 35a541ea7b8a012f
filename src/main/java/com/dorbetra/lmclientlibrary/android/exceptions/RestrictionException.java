/*
 * Checked exception in the LMException family that keeps the Restriction it was raised for, so a
 * handler can read it back through getRestriction; no constructor checks it, so it may be null.
 */
package com.dorbetra.lmclientlibrary.android.exceptions;

import unnamed.Restriction;

/**
 * Exception that carries the restriction it was raised for.
 */
public class RestrictionException extends LMException {

    private final Restriction restriction;

    public RestrictionException(Restriction restriction, String message){
        super(message);
        this.restriction = restriction;
    }

    public RestrictionException(Restriction restriction, String message, Throwable cause) {
        super(message, cause);
        this.restriction = restriction;
    }

    public Restriction getRestriction() {
        return restriction;
    }

}
