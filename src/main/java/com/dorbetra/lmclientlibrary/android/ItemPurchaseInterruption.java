package com.dorbetra.lmclientlibrary.android;

/**
 * Marker extension to indicate the presence of an interrupt during the
 * Item Purchase process.
 */
public class ItemPurchaseInterruption implements IExposed {

    /** The enforcement event. */
    private final EnforcementEvent enforcementEvent;

    /** The return code */
    private final int returnCode;

    /**
     * Constructor.
     *
     * @param returnCode the result of the purchase attempt
     */
    protected ItemPurchaseInterruption(int returnCode) {
        this.returnCode = returnCode;
        // Without an event, getEnforcementEvent returns null and toString omits the event.
        this.enforcementEvent = null;
    }

    /**
     * Constructor with an attached enforcement event.
     *
     * @param returnCode the result of the purchase attempt
     * @param event the IAP event triggering the interrupt
     */
    protected ItemPurchaseInterruption(int returnCode, EnforcementEvent event) {
        this.returnCode = returnCode;
        this.enforcementEvent = event;
    }

    /**
     * Gets the attached enforcement event, if any.
     *
     * @return the event being processed, or null
     */
    public EnforcementEvent getEnforcementEvent() {
        return this.enforcementEvent;
    }

    /**
     * Gets the response code with which this interruption was instantiated.
     *
     * @return the response code
     */
    public int getReturnCode() {
        return this.returnCode;
    }

    /**
     * Indicates whether this purchase interruption has the passed code as its
     * return value.
     *
     * @param code the test code
     * @return true if the interruption has the passed code as its return value,
     * otherwise false
     */
    public boolean hasReturnCode(int code) {
        return returnCode == code;
    }

    @Override
    public String toString() {
        // Example: code 3 with no event gives "Item Purchase API Interruption (code: 3)". With an
        // event, ", event: " followed by the event's description comes before the closing
        // parenthesis.
        return "Item Purchase API Interruption (" + "code: " + returnCode + ((enforcementEvent != null) ? ", event: " + enforcementEvent.getDescription()+ ")" : ")");
    }
}
