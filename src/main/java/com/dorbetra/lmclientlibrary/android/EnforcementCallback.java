package com.dorbetra.lmclientlibrary.android;

/**
 * A callback called by the enforcement engine.
 *
 */

public interface EnforcementCallback extends IExposed {
    /**
     * Call-back definition.
     */
    void call();
}
