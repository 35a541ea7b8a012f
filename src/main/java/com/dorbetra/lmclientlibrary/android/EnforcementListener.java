package com.dorbetra.lmclientlibrary.android;

/**
 * Listener interested in events received from the enforcement manager, helper, components, et al.
 *
 */
public interface EnforcementListener extends IExposed {

    /**
     * Notify the listener that an event occurred.
     *
     * @param event the event that occurred
     */
    void notifyEnforcementEvent(EnforcementEvent event);
}
