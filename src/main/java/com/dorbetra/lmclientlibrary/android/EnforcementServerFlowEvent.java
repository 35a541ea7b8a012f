package com.dorbetra.lmclientlibrary.android;

/**
 * An event type that represents an enforcement via server flow
 * 
 */
public class EnforcementServerFlowEvent extends EnforcementEvent {
    private final String action;

    /**
     * Always type 20500. The action is appended in parentheses, so an action "buy" gives "...
     * (buy)".
     */
    public EnforcementServerFlowEvent(String action) {
        super(20500);
        this.action = action;
    }

    /** @return the action name for the server flow */
    public String getAction() {
        return action;
    }

    /**
     * Appends the action to the regular type code's description
     */
    @Override
    public String getDescription() {
        return super.getDescription() + " (" + action + ")";
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return super.toString() + " (" + action + ")";
    }
}
