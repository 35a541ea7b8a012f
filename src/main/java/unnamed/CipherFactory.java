package unnamed;

/**
 * Gives the ciphers of the library. Both keep no state, so one instance of each is shared.
 */
public class CipherFactory {

    private static final StringCipher aesCipher = new StringCipher();
    private static final RsaProvider rsaCipher = new RsaProvider();

    public static StringCipher getAesCipher() {
        return aesCipher;
    }

    public static RsaProvider getRsaCipher() {
        return rsaCipher;
    }

}
