/*
 * Maps logical entry names to randomly named files in the app's private file area, and keeps that
 * mapping in a registry file that is itself encrypted. The registry is loaded lazily on first use
 * into an in-memory map guarded by entriesLock, and it is rewritten in full after each successful
 * write or delete. The password is the license salt, or a fixed default when there is no license.
 * Each registry line holds a name, an encryption flag, a key and a file name separated by
 * semicolons. The registry's own file name and a second reserved name come from a Random seeded
 * with the hash of the distribution id, so both names stay the same across runs. Data files get
 * names from a shared random source that avoid both reserved names and any existing file.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.exceptions.FileException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Manages the files on disk such as naming them and keeping them encrypted.
 */
public class FileRegistry extends AppAccess {
    
    private static final String TAG = FileRegistry.class.getName();
    
    /**
     * This lock guards lazy generation of the two static file names.
     */
    private static final Object lock = new Object();
    private static File registryFile;
    private static String primaryFileName;
    private static String secondaryFileName;
    
    /**
     * Maps entry name to RegistryEntry. The accessors read and change it while holding
     * entriesLock.
     */
    private final Map entries;
    private final Object entriesLock = new Object();
    /**
     * Once this is true, this instance never rereads the registry file, even if the license
     * password changes later.
     */
    private boolean loaded = false;
    
    public FileRegistry() {
        entries = new HashMap();
    }
    
    /**
     * The second reserved name is never given out by createUniqueFile. The primary name holds the
     * registry itself.
     */
    protected static String getSecondaryFileName() {
        synchronized (lock) {
            if (secondaryFileName == null) {
                generateFileNames();
            }
            
            return secondaryFileName;
        }
    }
    
    /**
     * nextInt(900000000) returns 0 to 899999999, so names range from LM100000000 to LM999999999.
     * For example, a draw of 0 gives LM100000000.
     */
    private static String randomFileName(Random random) {
        return "LM" + (100000000 + random.nextInt(900000000));
    }

    /**
     * A null entry, or a file that doesn't exist yet, passes because the write will create the
     * file. An existing path that is a directory, or that can't be written, is rejected.
     */
    private void checkWritable(RegistryEntry entry) throws FileException {
        if (entry != null) {
            File file = entry.getFile();

            if (!file.exists()) {
                return;
            }
            
            if (!file.isFile()) {
                throw new FileException(file + " is not a file");
            }
            
            if (!file.canWrite()) {
                throw new FileException(file + " can't be written");
            }
        }
    }

    /**
     * Unlike checkWritable, a file that doesn't exist fails here because isFile is false for it. A
     * null entry passes, and the caller reports the name as missing.
     */
    private void checkReadable(RegistryEntry entry) throws FileException {
        if (entry != null) {
            File file = entry.getFile();
            
            if (!file.isFile()) {
                throw new FileException(file + " is not a file");
            }
            
            if (!file.canRead()) {
                throw new FileException(file + " can't be read");
            }
        }
    }

    private static String getPrimaryFileName() {
        synchronized (lock) {
            if (primaryFileName == null) {
                generateFileNames();
            }
            
            return primaryFileName;
        }
    }

    /**
     * Seeding with the distribution id's hash produces the same sequence, and so the same two
     * names, on every run for that id. The loop draws again until the second name differs from the
     * first.
     */
    private static void generateFileNames() {
        primaryFileName = null;
        secondaryFileName = null;

        EnforcementManager manager = EnforcementManager.getManager();
        Random random = new Random(manager.getDistributionId().hashCode());

        primaryFileName = randomFileName(random);
        
        do {
            secondaryFileName = randomFileName(random);
        } while (secondaryFileName.equals(primaryFileName));
    }
    
    /**
     * The file is cached after the first call. It resolves the primary name inside the app's
     * private files directory.
     */
    private static File getRegistryFile() {
        if (registryFile == null) {
            registryFile = getApplicationContext().getFileStreamPath(getPrimaryFileName());
        }
        
        return registryFile;
    }

    private void loadRegistry(String password) {
        // The map is cleared first, so a registry file that is missing, unreadable or fails to
        // decrypt leaves an empty map rather than stale entries.
        entries.clear();

        if (getRegistryFile().exists() && getRegistryFile().isFile() && getRegistryFile().canRead()) {
            try {
                String pairs = FileUtil.readEncryptedString(getApplicationContext(), getRegistryFile(), true, password);

                if (pairs != null) {
                    // Each non-empty line is one entry. A single malformed line, or a line whose
                    // data file is gone, discards every entry parsed so far and stops the loop, so
                    // the registry ends up empty.
                    for (String pair : pairs.split("\\n")) {
                        if (pair.length() > 0) {
                            RegistryEntry entry;
                            
                            try {
                                entry = RegistryEntry.parseEntry(pair);
                            } catch (IllegalArgumentException e) {
                                entries.clear();
                                break;
                            }
                            
                            entries.put(entry.getName(), entry);
                        }
                    }
                }
            } catch (Base64Exception be) {
                // Ignore
            }
        }
    }
    
    /**
     * Keeps drawing from the shared random source until a name is neither reserved registry name
     * and no file with that name exists yet. It does not create the file.
     */
    private File createUniqueFile() {
        while (true) {
            String nameCandidate = randomFileName(EnforcementManager.RANDOM);
            
            if (!nameCandidate.equals(getPrimaryFileName()) && !nameCandidate.equals(getSecondaryFileName())) {
                File fileCandidate = getApplicationContext().getFileStreamPath(nameCandidate);

                if (!fileCandidate.exists()) {
                    return fileCandidate;
                }
            }
        }
    }

    /**
     * Writes the whole mapping again, one serialized entry per line, encrypted with the current
     * password. With no entries the registry file is deleted instead, and a registry file that
     * doesn't exist counts as success.
     */
    private boolean saveRegistry() {
        String password = getRegistryPassword();
        StringBuilder pairs = new StringBuilder();

        for (Object cur : entries.values()) {
            pairs.append(((RegistryEntry) cur).serialize()).append("\n");
        }

        if (pairs.length() <= 0) {
            return !getRegistryFile().exists() || FileUtil.deleteFile2(getRegistryFile());
        }
        
        return FileUtil.writeEncryptedFile(getApplicationContext(), pairs.toString(), getRegistryFile(), password);
    }
    
    /**
     * This method holds no lock itself; the load runs under entriesLock inside reloadRegistry.
     */
    private void ensureLoaded() {
        if (!loaded) {
            reloadRegistry();
            loaded = true;
        }
    }
    
    /**
     * Each entry stores the password it was written with, and reads use that stored key. Data
     * written before a license arrives therefore stays readable after the password switches to the
     * salt.
     */
    private String getRegistryPassword() {
        RightsObject rights = getManagers().getRightsManager().getRightsObject();
        
        return rights != null ? rights.getLicense().getSalt() : "DEFAULT_REGISTRY_KEY";
    }
    
    private void reloadRegistry() {
        synchronized (entriesLock) {
            loadRegistry(getRegistryPassword());
        }
    }
    
    protected List listKeys(String prefix) {
        ensureLoaded();

        synchronized (entriesLock) {
            List matched;

            // A null or empty prefix returns every key. The result is always a new list, so a
            // caller can delete entries while iterating it, as clearAllButtons does.
            if (prefix != null && prefix.length() > 0) {
                matched = new ArrayList();

                for (Object keyObj : entries.keySet()) {
                    String key = (String) keyObj;
                    if (key.startsWith(prefix)) {
                        matched.add(key);
                    }
                }
            } else {
                matched = new ArrayList(entries.keySet());
            }
            
            return matched;
        }
    }
    
    /**
     * This public form always encrypts.
     */
    public void writeString(String name, String value) throws FileException {
        writeString(name, value, true);
    }
    
    protected void writeString(String name, String value, boolean encrypt) throws FileException {
        ensureLoaded();
        
        synchronized (entriesLock) {
            String password = getRegistryPassword();
            
            boolean newFile = false;
            RegistryEntry entry = (RegistryEntry) entries.get(name);

            // The check runs against the existing entry's file before a new entry is created for
            // an unknown name.
            checkWritable(entry);
            
            if (entry == null) {
                newFile = true;
            }

            if (newFile) {
                // A new name gets a freshly chosen file. The entry is added to the map only after
                // the data write succeeds, so a failed write leaves no mapping behind.
                entry = new RegistryEntry(name, true, password, createUniqueFile());
            } else {
                // An existing entry keeps its file, which is overwritten in place with the current
                // password.
                entry.setKey(password);
            }
            
            File file = entry.getFile();
            boolean result;

            if (encrypt) {
                result = FileUtil.writeEncryptedFile(getApplicationContext(), value, file, password);
            } else {
                result = FileUtil.writeFile(getApplicationContext(), value, file);
            }

            if (!result) {
                throw new FileException("Couldn't encrypt or save " + file);
            } else {
                if (newFile) {
                    entries.put(name, entry);
                } else{
                    entry.setKey(password);
                }
            }

            // The registry is saved after every successful data write. If this save fails, the
            // data file has already been written, but the caller still gets an exception.
            if (!saveRegistry()) {
                throw new FileException("Couldn't save file registry after saving " + file);
            }
        }
    }
    
    protected void writeBytes(String name, byte[] value) throws FileException {
        writeBytes(name, value, true);
    }

    protected void writeBytes(String name, byte[] value, boolean encrypt) throws FileException {
        ensureLoaded();
        
        synchronized (entriesLock) {
            String password = getRegistryPassword();
            
            boolean newFile = false;
            RegistryEntry entry = (RegistryEntry) entries.get(name);

            checkWritable(entry);
            
            if (entry == null) {
                newFile = true;
            }

            // Same flow as writeString, except that an existing entry's key is changed only after
            // the data write succeeds.
            if (newFile) {
                entry = new RegistryEntry(name, true, password, createUniqueFile());
            }
            
            File file = entry.getFile();
            boolean result;

            if (encrypt) {
                result = FileUtil.writeEncryptedBytes(getApplicationContext(), value, file, password);
            } else {
                result = FileUtil.writeBytes(getApplicationContext(), value, file);
            }

            if (!result) {
                throw new FileException("Couldn't encrypt or save " + file);
            } else {
                if (newFile) {
                    entries.put(name, entry);
                } else{
                    entry.setKey(password);
                }
            }

            if (!saveRegistry()) {
                throw new FileException("Couldn't save file registry after saving " + file);
            }
        }
    }
    
    protected byte[] readBytes(String name, boolean decrypt) throws FileException {
        ensureLoaded();
        
        synchronized (entriesLock) {
            RegistryEntry entry = (RegistryEntry) entries.get(name);

            // checkReadable lets a null entry through, so the null test that follows supplies the
            // missing-name error.
            checkReadable(entry);

            if (entry == null) {
                throw new FileException(name + " is missing");
            }
            
            File file = entry.getFile();
            
            try {
                if (decrypt) {
                    // Decryption uses the key stored with the entry, not the current registry
                    // password. A Base64Exception is rethrown as a FileException.
                    return FileUtil.readEncryptedBytes(getApplicationContext(), file, true, entry.getKey());
                } else {
                    return FileUtil.readBytes(getApplicationContext(), file, true);
                }
            } catch (Base64Exception e) {
                throw new FileException("Couldn't load or decrypt " + file, e);
            }
        }
    }
    
    protected byte [] readBytes(String name) throws FileException {
        return readBytes(name, true);
    }
    
    /**
     * Exposes the map's lock so a caller can hold it across several registry calls. Java monitors
     * are reentrant, so the synchronized blocks inside those calls acquire it again without
     * blocking.
     */
    protected Object getLock() {
        return entriesLock;
    }

    public String readString(String name) throws FileException {
        return readString(name, true);
    }
    
    /**
     * Has the same lookup, missing-name and decrypt-failure handling as readBytes, but returns a
     * string.
     */
    protected String readString(String name, boolean decrypt) throws FileException {
        ensureLoaded();
        
        synchronized (entriesLock) {
            RegistryEntry entry = (RegistryEntry) entries.get(name);

            checkReadable(entry);

            if (entry == null) {
                throw new FileException(name + " is missing");
            }
            
            File file = entry.getFile();
            
            try {
                if (decrypt) {
                    return FileUtil.readEncryptedString(getApplicationContext(), file, true, entry.getKey());
                } else {
                    return FileUtil.readFile(getApplicationContext(), file, true);
                }
            } catch (Base64Exception e) {
                throw new FileException("Couldn't load or decrypt " + file, e);
            }
        }
    }
    
    public boolean hasEntry(String name) {
        ensureLoaded();
        
        synchronized (entriesLock) {
            return entries.containsKey(name);
        }
    }
    
    public boolean clearAll() {
        ensureLoaded();
        
        synchronized (entriesLock) {
            // Deletes each data file and drops its entry as it goes. The first failed delete
            // returns false and keeps the entries not yet reached.
            for (Iterator iter = entries.keySet().iterator(); iter.hasNext();) {
                String key = (String) iter.next();
                File file = ((RegistryEntry) entries.get(key)).getFile();

                try {
                    if (file.exists() && !file.delete()) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                iter.remove();
            }

            return true;
        }
    }
    
    /**
     * The time comes from File.lastModified, which returns 0 when the file no longer exists.
     */
    protected long getLastModified(String name) throws FileException {
        ensureLoaded();
        
        synchronized (entriesLock) {
            RegistryEntry entry = (RegistryEntry) entries.get(name);
            
            if (entry == null) {
                throw new FileException(name + " is missing");
            } else {
                File file = entry.getFile();
                return file.lastModified();
            }
        }
    }
    
    /**
     * Returns false both for an unknown name and for a data file that couldn't be deleted. After a
     * successful delete, the result is whether the registry could be saved.
     */
    protected boolean deleteEntry(String name) {
        ensureLoaded();
        
        synchronized (entriesLock) {
            boolean changed = false;
            RegistryEntry entry = (RegistryEntry) entries.get(name);
            
            if (entry == null) {
                changed = false;
            } else {
                File file = ((RegistryEntry) entries.get(name)).getFile();

                try {
                    if (file.exists() && !file.delete()) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                entries.remove(name);
                changed = true;
            }

            return changed ? saveRegistry() : false;
        }
    }

    /**
     * Loads on first use the same way ensureLoaded does, then rewrites the registry file from the
     * map.
     */
    protected boolean flushRegistry() {
        if (!loaded) {
            loadRegistry(getRegistryPassword());
            loaded = true;
        }

        return saveRegistry();
    }

    /**
     * Holds one registry line: the logical name, an encryption flag, the password the file was
     * written with, and the data file.
     */
    static class RegistryEntry {
        
        private File file;
        private String key;
        private String name;
        private boolean encrypted;
        
        public RegistryEntry(String name, boolean encrypted, String key, File file) {
            this.name = name;
            this.encrypted = encrypted;
            this.key = key;
            this.file = file;
        }

        public static RegistryEntry parseEntry(String pair) {
            // The line is split on every semicolon, so a name or key that contains ';' yields more
            // than four parts and is rejected. For example, 'a;true;k;LM123456789' parses, but
            // 'a;b;true;k;LM123456789' does not.
            String [] parts = pair.split(";");
            
            if (parts.length != 4) {
                throw new IllegalArgumentException("Registry mapping '" + pair + "' is not of the form A;B;C;D");
            }
            
            String name = parts[0];
            boolean encrypted = Boolean.parseBoolean(parts[1]);
            String key = parts[2];
            String fileName = parts[3];

            // Only the bare file name is stored, and it is resolved against the app's private
            // files directory. A line whose file no longer exists is refused.
            File file = AppAccess.getApplicationContext().getFileStreamPath(fileName);
            
            if (!file.isFile()) {
                throw new IllegalArgumentException("Registry mapping '" + pair + "' points to a file which doesn't exist");
            }

            return new RegistryEntry(name, encrypted, key, file);
        }
        
        public File getFile() {
            return file;
        }
        
        public String getKey() {
            return key;
        }
        
        public void setKey(String key) {
            this.key = key;
        }
        
        public String getName() {
            return name;
        }
        
        public String serialize() {
            // The inverse of parseEntry: it writes the file's bare name, so the line parses back
            // to the same entry as long as the file still exists.
            return String.format("%s;%s;%s;%s", name, Boolean.toString(encrypted), key, file.getName());
        }
    }
}
