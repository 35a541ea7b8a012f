package unnamed;

import java.security.Key;

/**
 * Supplies the key that a cipher works with.
 */
public interface KeyProvider {

    /**
     * @return the key, or null when none can be given
     */
    Key getKey();

}
