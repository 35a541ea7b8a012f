package unnamed;

import java.security.Key;

/**
 * The licence server's RSA public key, which checks the signature of rights objects and of the
 * certificate list. That key is not part of this code and none is made up here, so there is no
 * key to give: every signed document is refused and no licence is granted.
 */
public class RsaPublicKeyProvider implements KeyProvider {

    @Override
    public Key getKey() {
        return null;
    }

}
