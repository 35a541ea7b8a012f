/*
 * Checks that DevIdentityActivity refuses to open unless dev mode is on. It also checks that
 * properties saved on the screen reach both the context the context manager builds and the stored
 * list that _Development reads back after dev mode is switched off and on.
 */
package com.dorbetra.lmclientlibrary.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The developer identity screen, which opens only in dev mode. */
@RunWith(RobolectricTestRunner.class)
public class DevIdentityTest extends WithStandIn {

    /**
     * The test leaves dev mode on, so this turns it off after the test, whether the test passes or
     * fails.
     */
    @After
    public void devModeOff() {
        manager.setDevMode(false);
    }

    @Test
    public void opensOnlyInDevModeAndItsOverridesGoIntoTheClientContext() {
        try {
            // With dev mode off, setup must throw IllegalStateException. Reaching fail means the
            // screen opened.
            Robolectric.buildActivity(DevIdentityActivity.class).setup();
            fail("opened with dev mode off");
        } catch (IllegalStateException expected) {
        }

        manager.setDevMode(true);
        Screens identity = new Screens(Robolectric.buildActivity(DevIdentityActivity.class).setup().get());
        // the editor below the heading "Custom Client Context Properties"
        ViewGroup section = (ViewGroup) Screens.find(identity.top().getWindow().getDecorView(), TextView.class, "Custom Client Context Properties").getParent();
        EditText properties = (EditText) section.getChildAt(1);
        // Properties are typed as key=value text. Saving must make dev.tester resolve to abc in
        // the built context.
        properties.setText("dev.tester=abc");
        identity.click("Save Properties");
        assertEquals("abc", manager.getManagerDirectory().getContextManager().buildContext().getValue("dev.tester"));

        // stored: read back when dev mode is turned on again
        manager.setDevMode(false);
        manager.setDevMode(true);
        assertEquals("[dev.tester=abc]", _Development.getCustomClientContextProperties().toString());
    }
}
