/*
 * Checks the licence library's file registry. A string written through it must read back
 * unchanged, and must not appear in plain text in any file of the app's files directory. After the
 * manager is reconfigured with another distribution password, the read must throw FileException.
 * The finally block puts back the first password, so the manager keeps its first key for code that
 * runs later.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.exceptions.FileException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileRegistryTest {

    private static final String ENDPOINT = "http://127.0.0.1:9/core";

    @Test
    public void entriesAreStoredEncryptedAndReadBackOnlyWithTheirKey() throws Exception {
        EnforcementManager.initManager(RuntimeEnvironment.getApplication(), "test-distribution", "test-password", ENDPOINT);
        FileRegistry registry = EnforcementManager.getManager().getManagerDirectory().getFileManager();

        registry.writeString("test_entry", "plain text value");
        assertEquals("plain text value", registry.readString("test_entry"));
        // Every file in the directory is scanned, not only the registry's own.
        for (File file : RuntimeEnvironment.getApplication().getFilesDir().listFiles()) {
            assertFalse(new String(Files.readAllBytes(file.toPath())).contains("plain text value"));
        }

        // the distribution password is part of the key
        EnforcementManager.getManager().configure("test-distribution", "another password", ENDPOINT);
        try {
            registry.readString("test_entry");
            // Reached only if the read with the changed password succeeded.
            fail("read back with another key");
        } catch (FileException expected) {
        } finally {
            EnforcementManager.getManager().configure("test-distribution", "test-password", ENDPOINT);
        }
    }
}
