package unnamed;

/**
 * This is the GUI interface used to get events from a server operation.
 */
public interface OperationListener {
    
    /**
     * Called by the operation when it starts.
     */
    public void onStart();
    
    /**
     * Called when the operation is cancelled.
     */
    public void onCancel();
    
    /**
     * Called by the operation when it finishes.
     */
    public void onFinish();
    
    /**
     * Called when the server result is available.
     * @param result the resulting response
     */
    public void onResult(CommResponse result);
    
    /**
     * Called if an error occurred.
     * @param ex the error
     */
    public void onError(Exception ex);
}
