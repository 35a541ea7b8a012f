package com.dorbetra.lmclientlibrary.android;

import com.dorbetra.lmclientlibrary.android.model.restriction.RestrictionInfo;

import unnamed.Restriction;

/**
 * An enforcement event that applies to a restriction.
 */
public class RestrictionEnforcementEvent extends EnforcementEvent {
    private final Restriction restriction;
    private final String message;
    
    protected RestrictionEnforcementEvent(Restriction restriction, String message) {
        super(10700);
        this.message = message;
        this.restriction = restriction;
    }
    
    /**
     * @inheritDoc
     */
    public String getDescription() {
        // For example, "limit reached" gives "<base description> (limit reached)". Java string
        // concatenation turns a null message into "(null)".
        return super.getDescription() + " (" + message + ")";
    }
    
    /**
     * Gets a message describing the restriction that applies.
     * @return The message.
     */
    public String getMessage() {
        return message;
    }
    
    /**
     * Gets the restriction data.
     * @return The restriction.
     */
    final protected Restriction getRestriction() {
        return restriction;
    }
    
    /**
     * Gets the restriction information.
     * @return The restriction information.
     */
    public final RestrictionInfo getRestrictionInfo() {
        // The restriction is converted on every call, not cached here.
        return restriction.toRestrictionInfo();
    }
    
    /**
     * @inheritDoc
     */
    public String toString() {
        return super.toString() + " (" + message + ")";
    }
}
