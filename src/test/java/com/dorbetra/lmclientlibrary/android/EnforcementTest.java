/*
 * Runs permission checks with no licence installed. It covers a direct usage query and the full
 * enforcement flow, from the dialog, through the conversation that the Yes button starts, to the
 * denial reported to the feature.
 */
package com.dorbetra.lmclientlibrary.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Permission checks with no licence, against the licence server stand-in that refuses one. */
@RunWith(RobolectricTestRunner.class)
public class EnforcementTest extends WithStandIn {

    @Test
    public void noLicenceDeniesAndThePromptLeadsToTheRefusedLicenceConversation() {
        manager.getManagerDirectory().getPropertyStore().touch();
        // Without a licence, the query returns type 10100 with permission refused.
        EnforcementEvent usage = manager.isUsageGranted(0);
        assertEquals(10100, usage.getType());
        assertFalse(usage.isPermissionGranted());

        final List<EnforcementEvent> denied = new ArrayList<>();
        ProtectedFeature feature = new ProtectedFeature(0) {
            // Granting access fails the test at once. Denials are collected for the checks at the
            // end.
            @Override
            public void onAccessGranted() {
                throw new AssertionError("access granted without a licence");
            }

            @Override
            public void onAccessDenied(EnforcementEvent event) {
                denied.add(event);
            }
        };
        manager.enforcePermission(screens.top(), feature, listener, false);
        screens.waitFor(() -> screens.top() instanceof DialogActivity);
        assertTrue(screens.texts(), screens.texts().contains("You don't have a license for this application."));
        screens.click("Yes");
        assertTrue(screens.top() instanceof FormActivity);
        // The first request on the Yes path is a POST with action=enforce.
        assertTrue(server.requests.get(0).startsWith("POST /core/cl/flowDispatcher.do?action=enforce "));
        screens.click(stubs.licence.LicenceServerStandIn.END_BUTTON);
        // The denial is reported only after the conversation ends, so the test waits for it. It
        // carries the same type 10100 as the direct query.
        screens.waitFor(() -> !denied.isEmpty());
        assertEquals(10100, denied.get(0).getType());
        assertTrue(events.toString(), events.contains(10100) && events.contains(30700));
    }
}
