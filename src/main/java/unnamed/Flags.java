package unnamed;

/**
 * Global flags.
 */
public final class Flags {

    /**
     * Indicates if the debug mode is active or not.
     */
    public final static boolean debugMode = false;

    /**
     * Inidcates if the strict mode is enabled or not.
     */
    public final static boolean strictMode = true;
    
}
