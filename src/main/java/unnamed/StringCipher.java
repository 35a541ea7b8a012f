package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM for the library's files. The stored form is Base64 text of a random 12-byte IV followed
 * by the ciphertext and its 128-bit tag, so data read with another key, or altered, is refused.
 */
public class StringCipher {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_BYTES = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return the Base64 text of the encrypted data, as bytes
     * @throws IllegalStateException if the key provider gives no usable key
     */
    public byte[] encrypt(byte[] data, KeyProvider keyProvider) {
        byte[] iv = new byte[IV_BYTES];
        RANDOM.nextBytes(iv);

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyProvider.getKey(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(data);

            byte[] out = new byte[IV_BYTES + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_BYTES);
            System.arraycopy(sealed, 0, out, IV_BYTES, sealed.length);
            return Base64.encodeToString(out, false).getBytes(StandardCharsets.US_ASCII);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Couldn't encrypt the data", e);
        }
    }

    /**
     * @throws Base64Exception if the text is not Base64, or the data does not decrypt and
     *         authenticate with the given key
     */
    public byte[] decrypt(String data, KeyProvider keyProvider) throws Base64Exception {
        byte[] in = Base64.decode(data);

        if (in.length <= IV_BYTES) {
            throw new Base64Exception("Encrypted data is too short");
        }

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyProvider.getKey(), new GCMParameterSpec(TAG_BITS, in, 0, IV_BYTES));
            return cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES);
        } catch (GeneralSecurityException e) {
            throw new Base64Exception("Couldn't decrypt the data", e);
        }
    }

    /**
     * Decodes with the platform charset, the one FileUtil encodes the text with.
     */
    public String decryptString(String data, KeyProvider keyProvider) throws Base64Exception {
        return new String(decrypt(data, keyProvider));
    }

    /**
     * Only the embedded certificate of Certificates is read through here. Its content is kept
     * hidden, so no decoder is given for it: the call always fails and the certificate stays
     * absent.
     */
    public byte[] decryptToBytes(String data, KeyProvider keyProvider) throws Base64Exception {
        throw new Base64Exception("The embedded certificate is not available");
    }

}
