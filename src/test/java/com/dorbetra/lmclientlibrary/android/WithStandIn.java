package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.licence.LicenceServerStandIn;

/**
 * Starts the licence library (its own entry, initManager) against the licence server stand-in,
 * with a plain activity as the host of the screens the library starts.
 */
public abstract class WithStandIn {

    protected LicenceServerStandIn server;
    protected EnforcementManager manager;
    protected Screens screens;

    /** The types of the enforcement events the listener received. */
    protected final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
    protected final EnforcementListener listener = event -> events.add(event.getType());

    /** The stand-in; a test may answer some paths its own way. */
    protected LicenceServerStandIn standIn() throws IOException {
        return new LicenceServerStandIn(0);
    }

    @Before
    public void startLibrary() throws IOException {
        server = standIn();
        EnforcementManager.initManager(RuntimeEnvironment.getApplication(), "test-distribution", "test-password", server.endpoint());
        manager = EnforcementManager.getManager();
        screens = new Screens(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void stopStandIn() {
        server.stop();
    }
}
