/*
 * Turns an exception into a numeric error event and passes it to the enforcement manager, which
 * delivers it to one listener. handleException picks the code from the exception's type and, for
 * some types, from the type of its cause. HTTP response failures are reported with the server's
 * status code instead of a negative code. If no listener was given, no event is sent.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.EnforcementErrorEvent;
import com.dorbetra.lmclientlibrary.android.EnforcementHttpErrorEvent;
import com.dorbetra.lmclientlibrary.android.EnforcementListener;
import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.exceptions.ClientRequestDataException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerHttpResponseException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerNotFoundException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerResponseException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerTimeoutException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Notifies of an exception by sending the appropriate event. It contains the
 * logic for producing error codes.
 */
public class ExceptionNotifier {
    
    private final EnforcementListener listener;
    private final String name;
    
    /**
     * Creates an exception notifier that will notify the given listener
     */
    public ExceptionNotifier(String name, EnforcementListener listener) {
        this.name = name;
        this.listener = listener;
    }
    
    /**
     * Notifies the listener of an error event
     */
    private void notifyError(int code, Exception e) {
        if (listener != null) {
            EnforcementManager manager = EnforcementManager.getManager();
        
            // The event carries only the code and the exception's message, not the exception
            // object.
            manager.notifyEvent(listener, new EnforcementErrorEvent(code, e.getMessage()));
        }
    }
    
    /**
     * Notifies the listener of a http error
     */
    private void notifyHttpError(ServerHttpResponseException e) {
        if (listener != null) {
            // The reported code is the server's HTTP status, for example 404, rather than one of
            // the negative codes used elsewhere.
            int code = e.getResponse().getStatusCode();
            EnforcementManager manager = EnforcementManager.getManager();
        
            manager.notifyEvent(listener, new EnforcementHttpErrorEvent(code));
        }
    }
    
    /**
     * Notifies the listener of an exception.
     */
    public void handleException(Exception e) {
        // The branches are tried top to bottom and the first match wins, so an exception that
        // matches several checks gets the code of the earliest one.
        if (e instanceof ClientRequestDataException) {
            notifyError(-1000, e);
        } else if (e instanceof ServerHttpResponseException) {
            notifyHttpError((ServerHttpResponseException) e);
        } else if (e instanceof ServerResponseException) {
            // A server response error whose cause is a ValidationException gives -2001. Any other
            // cause, including no cause, gives -2002.
            if (e.getCause() instanceof ValidationException) {
                notifyError(-2001, e);
            } else {
                notifyError(-2002, e);
            }
        } else if (e instanceof ServerNotFoundException) {
            // An IllegalArgumentException cause gives -1001 instead of the -2003 used for other
            // not-found causes.
            if (e.getCause() instanceof IllegalArgumentException) {
                notifyError(-1001, e);
            } else {
                notifyError(-2003, e);
            }
        } else if (e instanceof ServerTimeoutException) {
            // A connect timeout cause gives -2006, a socket timeout cause gives -2007, and any
            // other cause gives -2004.
            if (e.getCause() instanceof ConnectTimeoutException) {
                notifyError(-2006, e);
            } else if (e.getCause() instanceof SocketTimeoutException) {
                notifyError(-2007, e);
            } else {
                notifyError(-2004, e);
            }
        } else if (e != null && (e.getCause() instanceof ClientProtocolException
                    || e.getCause() instanceof IOException)) {
            notifyError(-2005, e);
        } else {
            // -1 is the code for everything not matched above.
            notifyError(-1, e);
        }
    }
}
