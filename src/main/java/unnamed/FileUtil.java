package unnamed;

import android.content.Context;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public final class FileUtil {

    private static final String TAG = FileUtil.class.getName();

    private FileUtil() {
    }

    /**
     * Returns the whole file as text, or null when it is missing or a read fails. The log flag and
     * context are not used here.
     */
    public static String readFile(Context context, File f, boolean log) {
        InputStream in = null;
        Reader reader = null;
        String content = null;

        try {
            in = new FileInputStream(f);
            // No charset is given, so the platform default charset decodes the file.
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            char[] block = new char[4096];
            int count;

            while ((count = reader.read(block)) != -1) {
                builder.append(block, 0, count);
            }

            content = builder.toString();
        } catch (FileNotFoundException e) {
            // content stays null
        } catch (IOException e) {
            // content stays null
        } finally {
            try {
                // Closing the reader also closes the stream it wraps, so the stream is closed
                // directly only when the reader was never built.
                if (reader != null) {
                    reader.close();
                } else if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }

        return content;
    }

    /**
     * The name is not checked by requireFilename here, unlike the write, delete and exists
     * helpers.
     */
    public static String readInternalFile(Context context, String fileName, boolean log) {
        File f = DeviceUtil.getApplicationContext(context).getFileStreamPath(fileName);

        return readFile(context, f, log);
    }

    private static String requireFilename(String filename) {
        if (filename == null || filename.length() <= 0) {
            throw new IllegalArgumentException("Filename can't be null or empty");
        }

        return filename;
    }

    public static boolean deleteInternalFile(Context context, String fileName) {
        return DeviceUtil.getApplicationContext(context).deleteFile(requireFilename(fileName));
    }

    public static boolean writeFile(Context context, String data, File f) {
        if (data == null) {
            throw new IllegalArgumentException("Data can't be null");
        }

        // String.getBytes() uses the platform default charset, matching how readFile decodes.
        return writeBytes(context, data.getBytes(), f);
    }
    
    public static boolean writeEncryptedFile(Context context, String data, File f, String commonIdentifier) {
        return writeEncryptedBytes(context, data.getBytes(), f, commonIdentifier);
    }
    
    public static boolean writeInternalFile(Context context, String data, String fileName) {
        File f = DeviceUtil.getApplicationContext(context).getFileStreamPath(requireFilename(fileName));

        return writeFile(context, data, f);
    }

    /**
     * Replaces any existing content, because the stream is not opened in append mode. It returns
     * false on any I/O failure.
     */
    public static boolean writeBytes(Context context, byte[] data, File f) {
        if (data == null) {
            throw new IllegalArgumentException("Data can't be null");
        }

        OutputStream out = null;

        try {
            out = new FileOutputStream(f);
            out.write(data);

            // The finally block still closes the stream before this true is returned.
            return true;
        } catch (FileNotFoundException e) {
            // fall through to return false
        } catch (IOException e) {
            // fall through to return false
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    // ignored
                }
            }
        }

        return false;
    }
    
    /**
     * The key comes from commonIdentifier and the distribution password. Reading back needs the
     * same identifier and password.
     */
    public static boolean writeEncryptedBytes(Context context, byte[] data, File f, String commonIdentifier) {
        String distributionPassword = EnforcementManager.getManager().getDistributionPassword();
        byte[] ciphertext = CipherFactory.getAesCipher().encrypt(data, new PasswordKeyProvider(commonIdentifier, distributionPassword));
        
        return writeBytes(context, ciphertext, f);
    }

    /**
     * Returns false for a null file, a failed delete, or a SecurityException, and never throws.
     */
    public static boolean deleteFile2(File f) {
        boolean deleted = false;

        try {
            if (f != null) {
                deleted = f.delete();
            }
        } catch (SecurityException ex) {
            // not deleted
        }

        return deleted;
    }


    /**
     * The file is read as text and handed to decrypt. A missing or unreadable file gives null
     * instead of throwing.
     */
    public static byte[] readEncryptedBytes(Context context, File f, boolean log, String commonIdentifier) throws Base64Exception {
        String distributionPassword = EnforcementManager.getManager().getDistributionPassword();
        
        String base64Data = readFile(context, f, log);
        
        return base64Data == null ? null : CipherFactory.getAesCipher().decrypt(base64Data, new PasswordKeyProvider(commonIdentifier, distributionPassword));
    }
    
    public static String readEncryptedString(Context context, File f, boolean log, String commonIdentifier) throws Base64Exception {
        String distributionPassword = EnforcementManager.getManager().getDistributionPassword();
        
        String base64Data = readFile(context, f, log);
        
        return base64Data == null ? null : CipherFactory.getAesCipher().decryptString(base64Data, new PasswordKeyProvider(commonIdentifier, distributionPassword));
    }

    public static boolean internalFileExists(Context context, String fileName) {
        File f = DeviceUtil.getApplicationContext(context).getFileStreamPath(requireFilename(fileName));

        // False for a directory of that name as well as for a missing file.
        return f.isFile();
    }

    /**
     * Read a file's bytes into memory.
     *
     * @param context
     * @param f
     * @param log
     * @return null if error or file not readable
     */
    public static byte[] readBytes(Context context, File f, boolean log) {
        // Returns the whole file in memory, or null when it is missing or a read fails.
        byte[] content = null;

        InputStream in = null;
        ByteArrayOutputStream reader = null;

        try {
            in = new FileInputStream(f);
            reader = new ByteArrayOutputStream();

            byte[] block = new byte[4096];
            int count;
            while ((count = in.read(block)) != -1) {
                reader.write(block, 0, count);
            }
            content = reader.toByteArray();
        } catch (FileNotFoundException e) {
            // content stays null
        } catch (IOException e) {
            // content stays null
        } finally {
            try {
                // Closing the byte buffer frees nothing. The file stream still needs its own
                // close.
                if (reader != null) {
                    reader.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }

        return content;
    }
}
