package unnamed;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Creates SSL socket factories.
 */
public final class SslSocketFactories {
    private static final String TAG = SslSocketFactories.class.getName();
    private static ManagerHub manager = null;
    private static SSLSocketFactory socketFactory = null;
    
    private SslSocketFactories() {
    }
    
    /**
     * Gets the SSL socket factory, creating it on first use.
     * 
     * @return the SSL socket factory, guaranteed not null
     */
    public static SSLSocketFactory getSocketFactory() {
        // The first successful call caches the factory; later calls reuse it and ignore any
        // manager set afterwards until reset() clears it.
        if (socketFactory != null) {
            return socketFactory;
        }
        
        try {
            CertificateSync mgr = getManager().getCertificateManager();
            
            // The certificate manager's key store is used as the trust store, and host names are
            // checked with the strict verifier.
            SSLSocketFactory f = new SSLSocketFactory(mgr.getKeyStore());
            f.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            socketFactory = f;
            return f;
        }
        catch (Exception ex) {
            // Any failure, including an unset manager, surfaces as an unchecked
            // IllegalStateException, and nothing is cached.
            throw new IllegalStateException("Could not create Examplecorp HTTP client.", ex);
        }
    }

    /**
     * Sets the manager used in all subsequent
     * network operations.
     * 
     * @param manager the manager directory
     * @throws IllegalArgumentException if argument is null
     */
    public static void setManager(ManagerHub manager) {
        if (manager == null) {
            throw new IllegalArgumentException("Manager cannot be null.");
        }
        SslSocketFactories.manager = manager;
    }

    /**
     * Resets all static resources in preparation
     * for garbage collection.
     */
    public static void reset() {
        // Only the factory is dropped; the manager stays set.
        if (socketFactory != null) {
            socketFactory = null;
        }
    }
    
    /**
     * Gets the manager used in all subsequent
     * network operations.
     * @return the manager directory if set
     * @throws IllegalStateException if not set
     */
    public static ManagerHub getManager() {
        if (manager != null) {
            return manager;
        } else {
            throw new IllegalStateException("Manager directory has not been set.");
        }
    }
}
