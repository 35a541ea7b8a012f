package unnamed;

/**
 * Represents the various callbacks used by this library.
 */
public interface Callback {

    /**
     * Called once the operation completes. onError receives the failure instead.
     */
    void onSuccess();
    void onError(Exception ex);

}
