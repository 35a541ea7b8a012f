package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES key of the library's files: PBKDF2 with HMAC-SHA256 over the distribution password,
 * salted with the common identifier of the data (the registry password), 10000 rounds, 256 bits.
 */
public class PasswordKeyProvider implements KeyProvider {

    private static final int ITERATIONS = 10000;
    private static final int KEY_BITS = 256;

    private final String commonIdentifier;
    private final String distributionPassword;

    public PasswordKeyProvider(String commonIdentifier, String distributionPassword) {
        this.commonIdentifier = commonIdentifier;
        this.distributionPassword = distributionPassword;
    }

    /**
     * Returns null when the platform lacks PBKDF2WithHmacSHA256, so the cipher refuses to work.
     */
    @Override
    public Key getKey() {
        try {
            PBEKeySpec spec = new PBEKeySpec(distributionPassword.toCharArray(),
                    commonIdentifier.getBytes(StandardCharsets.UTF_8), ITERATIONS, KEY_BITS);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return new SecretKeySpec(key, "AES");
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

}
