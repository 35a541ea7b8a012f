package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the distribution password that AuthInterceptor sends as the Basic password. The digest
 * the licence server expects cannot be read from this code; SHA-256 is used (see the README).
 */
public class PasswordHasher {

    private static final PasswordHasher instance = new PasswordHasher();

    public static PasswordHasher getInstance() {
        return instance;
    }

    /**
     * @return the SHA-256 digest of the UTF-8 password, as upper-case hex
     */
    public String hash(String password) {
        try {
            return DeviceUtil.toHexString(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

}
