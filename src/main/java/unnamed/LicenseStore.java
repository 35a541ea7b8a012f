package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.RightsObjectDecodingException;
import com.dorbetra.lmclientlibrary.android.exceptions.RightsObjectException;
import com.dorbetra.lmclientlibrary.android.exceptions.RightsObjectLoadingException;

import java.io.File;

/**
 * Keeps the installed rights object. Its encoded (signed) form is stored encrypted in the file
 * registry's secondary file, not in the registry: the registry takes its password from the rights
 * object while it loads, so keeping the rights object inside it would recurse.
 */
public class LicenseStore extends AppAccess {

    private final Object lock = new Object();

    /**
     * Whether the stored rights object has been read since it last changed.
     */
    private boolean loaded = false;

    /**
     * The decoded rights object; null when none is stored or the stored one is unusable.
     */
    private RightsObject rightsObject;

    /**
     * Why the stored rights object is unusable; null when it is usable or absent.
     */
    private RightsObjectException loadFailure;

    private boolean active = false;

    private static File getStoreFile() {
        return getApplicationContext().getFileStreamPath(FileRegistry.getSecondaryFileName());
    }

    /**
     * Reads and decodes the stored rights object; decoding checks its signature. Callers hold lock.
     */
    private void load() {
        File file = getStoreFile();

        rightsObject = null;
        loadFailure = null;

        if (file.exists()) {
            try {
                String encoded = FileUtil.readEncryptedString(getApplicationContext(), file, true, file.getName());
                rightsObject = new EncodedRightsObject(encoded).toRightsObject();
            } catch (Base64Exception e) {
                loadFailure = new RightsObjectLoadingException("Couldn't decrypt the stored rights object", e);
            } catch (IllegalArgumentException e) {
                loadFailure = new RightsObjectLoadingException("Couldn't read the stored rights object", e);
            } catch (RightsObjectDecodingException e) {
                loadFailure = e;
            }
        }

        loaded = true;
    }

    /**
     * @return the stored rights object, or null when none is stored
     * @throws RightsObjectException when the stored rights object can't be read or decoded
     */
    public RightsObject loadRightsObject() throws RightsObjectException {
        synchronized (lock) {
            if (!loaded) {
                load();
            }

            if (loadFailure != null) {
                throw loadFailure;
            }

            return rightsObject;
        }
    }

    /**
     * @return the stored rights object, or null when none is stored or it can't be used
     */
    public RightsObject getRightsObject() {
        synchronized (lock) {
            if (!loaded) {
                load();
            }

            return rightsObject;
        }
    }

    /**
     * True when rights object data is stored, even data that can't be used.
     */
    public boolean hasRightsObject() {
        return getStoreFile().exists();
    }

    /**
     * True when rights object data is stored but can't be used.
     */
    public boolean isCorrupted() {
        return hasRightsObject() && getRightsObject() == null;
    }

    /**
     * Installs the rights object if it decodes, which checks its signature. The registry is loaded
     * before the stored rights object changes and saved afterwards, so that it is encrypted again
     * under the password the new rights object gives and no entry is lost.
     */
    public boolean install(EncodedRightsObject encodedRightsObject) {
        RightsObject decoded;

        try {
            decoded = encodedRightsObject.toRightsObject();
        } catch (RightsObjectDecodingException e) {
            return false;
        }

        FileRegistry registry = getManagers().getFileManager();

        synchronized (registry.getLock()) {
            if (!registry.flushRegistry()) {
                return false;
            }

            synchronized (lock) {
                File file = getStoreFile();

                if (!FileUtil.writeEncryptedFile(getApplicationContext(), encodedRightsObject.getEncodedData(), file, file.getName())) {
                    return false;
                }

                rightsObject = decoded;
                loadFailure = null;
                loaded = true;
            }

            return registry.flushRegistry();
        }
    }

    /**
     * Removes the stored rights object; false when there was none or it couldn't be deleted. The
     * registry is saved again as for an install.
     */
    public boolean uninstall() {
        FileRegistry registry = getManagers().getFileManager();

        synchronized (registry.getLock()) {
            if (!registry.flushRegistry()) {
                return false;
            }

            synchronized (lock) {
                File file = getStoreFile();

                if (!file.exists() || !FileUtil.deleteFile2(file)) {
                    return false;
                }

                rightsObject = null;
                loadFailure = null;
                loaded = true;
            }

            return registry.flushRegistry();
        }
    }

    /**
     * Reads the stored rights object again; with reload false, only if it hasn't been read yet.
     */
    public void refresh(boolean reload) {
        synchronized (lock) {
            if (reload || !loaded) {
                load();
            }
        }
    }

    /**
     * Marks the store as in use; the message fetcher sets it while a rights object is installed.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

}
