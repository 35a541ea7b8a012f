package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerTimeoutException;

/**
 * A type of task used to issue a server operations.
 */
public abstract class ServerTask extends TimedTask {
    
    /* Class members. */
    
    /**
     * The HTTP client instance use to issue requests.
     */
    final private CommClientHttp client;
    
    /**
     * The operation listener to get server responses.
     */
    final private OperationListener listener;
    
    /**
     * Indicates if the task is active or not.
     */
    private boolean active;
    
    /* Abstract class method implementation */

    @Override
    protected void onError(Exception ex) {
        // Base handling runs first, then the listener, which may be null.
        super.onError(ex);
        if (listener != null) {
            listener.onError(ex);
        }            
    }

    @Override
    protected void onRunStart() {
        super.onRunStart();
        
        // Shut down the client.
        if (active) {
            client.shutdown();
        }
    }

    @Override
    protected void onRunPrepare() {
        super.onRunPrepare();
        
        // Setup the client to report error.
        this.client.setReportErrors(true);
    }
    
    @Override
    protected void onTimeout() {
        super.onTimeout();
        
        if (listener != null) {
            // A timeout reaches the listener through onError, the same path as other failures. The
            // message gives the limit in milliseconds.
            listener.onError(new ServerTimeoutException("Server operation timed out on client after " + getTimeoutMillis() + "ms"));
        }
    }

    @Override
    protected void onCancelRequested() {
        super.onCancelRequested();
        
        // Inhibate the error reporting.
        client.setReportErrors(false);
        
        // Cancel the listener.
        if (listener != null) {
            // Runs after the base class has handled the cancel request. For an OperationHandler,
            // this silences all later events.
            listener.onCancel();
        }
    }

    /**
     * Class instantiation.
     * @param mgr the manager hub instance
     * @param client the client to use to issue request
     * @param listener the operation listener to use 
     */
    public ServerTask(ManagerHub mgr, CommClientHttp client, OperationListener listener) {
        super(mgr);
     
        // Both fields are final. listener may be null and is checked at every use; client is used
        // without a check.
        this.client = client;
        this.listener = listener;
        
        // Sets the active flag to true by default.
        this.active = true;
    }    
}
