/*
 * An error event that carries a reason string, always reports isError as true, and appends the
 * reason in parentheses to the inherited description and string form.
 */
package com.dorbetra.lmclientlibrary.android;

/**
 * Generic failure event with a standard reason and description.
 */
public class EnforcementErrorEvent  extends EnforcementEvent {

    private final String reason;

    public EnforcementErrorEvent(int type, String reason) {
        super(type);
        this.reason = reason;
    }

    @Override
    public String getDescription() {
        // Type -2004 with reason "x" gives "ERROR_SERVER_TIMEOUT/-2004 (x)".
        return super.getDescription() + " (" + this.reason + ")";
    }

    public String getReason() {
        return this.reason;
    }

    @Override
    public boolean isError() {
        return true;
    }

    @Override
    public String toString() {
        return super.toString() + " (" + this.reason + ")";
    }
}
