/*
 * Checks when the rights store refuses a licence. usage() touches the property store and then asks
 * isUsageGranted(0). With nothing installed the event is NO_RIGHTS_OBJECT_INSTALLED and there is
 * no licence. An unsigned rights object is refused by installRightsObject. The same object written
 * encrypted into the secondary file and loaded by refresh(true) marks the store corrupted and
 * gives ERROR_INVALID_RIGHTS_OBJECT. The finally block uninstalls it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorbetra.lmclientlibrary.android.EnforcementEvent;
import com.dorbetra.lmclientlibrary.android.EnforcementManager;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseStoreTest {

    private EnforcementManager manager;

    @Before
    public void setUp() {
        // Each test initialises the manager again with fixed test credentials.
        EnforcementManager.initManager(RuntimeEnvironment.getApplication(), "test-distribution", "test-password", "http://127.0.0.1:9/core");
        manager = EnforcementManager.getManager();
    }

    /**
     * Each usage check first touches the property store, then asks for usage with argument 0.
     */
    private EnforcementEvent usage() {
        manager.getManagerDirectory().getPropertyStore().touch();
        return manager.isUsageGranted(0);
    }

    @Test
    public void licenceIsRefusedWithoutARightsObjectThatPassesItsSignature() {
        LicenseStore store = manager.getManagerDirectory().getRightsManager();

        // nothing installed
        assertEquals(EnforcementEvent.ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED, usage().getType());
        assertFalse(manager.hasLicense());

        // an unsigned rights object is not installed
        String unsigned = Base64.encodeToString("<rightsObject><license/><policy/></rightsObject>".getBytes(StandardCharsets.UTF_8), false);
        // Refused, and the store still has no rights object.
        assertFalse(manager.installRightsObject(new EncodedRightsObject(unsigned)));
        assertFalse(store.hasRightsObject());
        assertFalse(usage().isPermissionGranted());

        // a stored one that fails its signature is refused when loaded
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getFileStreamPath(FileRegistry.getSecondaryFileName());
        // Writes straight to the secondary file, skipping the install check, so only loading can
        // refuse it.
        assertTrue(FileUtil.writeEncryptedFile(context, unsigned, file, file.getName()));
        // refresh(true) makes the store load the file just written.
        store.refresh(true);
        try {
            assertTrue(store.isCorrupted());
            assertEquals(EnforcementEvent.ERROR_INVALID_RIGHTS_OBJECT, usage().getType());
            assertFalse(usage().isPermissionGranted());
        } finally {
            // Removes the written object even if an assertion above failed.
            assertTrue(store.uninstall());
        }
    }
}
