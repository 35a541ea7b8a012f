package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ClientRequestDataException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerException;

/**
 * A special HTTP client implementation that reports request events to an observer.
 */
public class AsyncClient extends ValidatingClient {
    
    /* Internal helpper class. */
    
    /**
     * Utility class to make calls that notify a listener
     */
    abstract static class AsyncCall {
        
        /**
         * Private, so only classes nested in AsyncClient, such as the anonymous calls below, can
         * extend it.
         */
        private AsyncCall() {
        }
        
        private void notifySuccess(final OperationListener listener, final CommResponse result) {
            if (listener != null) {
                listener.onResult(result);
            }
        }
        
        private void notifyError(final OperationListener listener, final Exception ex) {
            if (listener != null) {
                listener.onError(ex);
            }
        }
        
        private void notifyStart(final OperationListener listener) {
            if (listener != null) {
                listener.onStart();
            }
        }
        
        private void notifyFinish(final OperationListener listener) {
            if (listener != null) {
                listener.onFinish();
            }
        }
        
        protected abstract CommResponse execute() throws ClientRequestDataException, ServerException;
        
        /**
         * execute() runs on the calling thread. The listener sees onStart, then onFinish, then
         * onResult or onError.
         */
        public CommResponse run(final OperationListener listener) {
            CommResponse result = null;
            
            // Notify the listener that the operation is starting
            notifyStart(listener);
            
            try {
                result = execute();
                // onFinish comes before onResult, so an OperationHandler hides its dialog before
                // handling the result.
                notifyFinish(listener);
                notifySuccess(listener, result);
            } catch(Exception ex) {
                // Catches every Exception, so failures reach the listener instead of the caller.
                notifyFinish(listener);
                notifyError(listener, ex );
            }
            
            // Null when the call failed.
            return result;
        }        
    }

    /**
     * Execute a GET request, with validation, notifying the listener.
     * @param uri the URI
     * @param listener the operation listener
     * @return the communication response
     */
    public CommResponse getAsync(final String uri, final XmlParser parser, final OperationListener listener) {
        // Each call builds a fresh AsyncCall, so requests share no call state.
        return new AsyncCall() {
            @Override
            protected CommResponse execute() throws ServerException {
                return executeGet(uri, parser);
            }
        }.run(listener);
    }

    /**
     * Execute a POST request, with validation, notifying the listener.
     * 
     * @param uri the URI
     * @param entityProvider  the HTTP entity providers
     * @return the communication response
     */
    public CommResponse postAsync(final String uri, final HttpEntityProvider entityProvider, final XmlParser parser, final OperationListener listener)
            {
        // Entity errors thrown by the provider are also caught in run and reported to the
        // listener.
        return new AsyncCall() {
            @Override
            protected CommResponse execute() throws ClientRequestDataException, ServerException {
                return executePost(uri, entityProvider, parser);
            }
        }.run(listener);
    }
    
    /**
     * Execute a PUT request, with validation, notifying the listener.
     * 
     * @param uri the URI
     * @param entityProvider  the HTTP entity providers
     * @return the communication response
     */
    public CommResponse putAsync(final String uri, final HttpEntityProvider entityProvider, final XmlParser parser, final OperationListener listener)
            {
        return new AsyncCall() {
            @Override
            protected CommResponse execute() throws ClientRequestDataException, ServerException {
                return executePut(uri, entityProvider, parser);
            }
        }.run(listener);
    }
    
    /**
     * Execute a DELETE request, with validation, notifying the listener.
     * 
     * @param uri the URI
     * @param entityProvider  the HTTP entity provider
     * @return the communication response
     */
    public CommResponse deleteAsync(final String uri, final HttpEntityProvider entityProvider, final XmlParser parser, final OperationListener listener)
            {
        return new AsyncCall() {
            @Override
            protected CommResponse execute() throws ClientRequestDataException, ServerException {
                return executeDelete(uri, entityProvider, parser);
            }
        }.run(listener);        
    }
}
