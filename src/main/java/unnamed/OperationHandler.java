/*
 * Turns operation events into UI feedback: an optional progress dialog, localized error toasts and
 * hooks for subclasses. An active flag is set at construction and cleared by onCancel. It gates
 * onStart, onResult and onError, so a cancelled operation no longer reaches handleResult or
 * handleError. onFinish always dismisses the dialog and only then checks the flag. With
 * AsyncClient the order is onStart, the request, onFinish, then onResult or onError, so the
 * onTimeout hook runs before any result is handled.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dorbetra.lmclientlibrary.android.exceptions.ClientRequestDataException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerHttpResponseException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerNotFoundException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerResponseException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerTimeoutException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * An operation handler, used act as an operation listener.
 */
public abstract class OperationHandler implements OperationListener {
    
    /* Class members */
    
    private static final String className = OperationHandler.class.getName();
    
    final private ManagerHub host;
    private Activity activity;
    private String message;
    
    private boolean showErrors;
    private boolean active;
        
    private ProgressDialog progressDialog;
    
    /**
     * Every message goes through here, so setShowErrors(false) silences all error toasts while
     * handleError still runs its branches.
     */
    private void showError(String msg) {
        if (showErrors) {
            host.showLongToast(msg);
        }
    }
        
    /**
     * Prefixes the generic server error text, e.g. a 404 yields that text, a space, then the
     * not-found text.
     */
    private String defaultErrorText(String msg) {
        return localize("error_server_operation_default_error|Unable to contact server, please retry later.") + " " + localize(msg);
    }
    
    /**
     * Keys carry their fallback text after a '|', as in the calls below; resolution is left to
     * Messages.translate.
     */
    private String localize(String key) {
        return Messages.translate(host.getApplicationContext(), key);
    }
    
    /**
     * Shows the progress dialog.
     */
    private void showProgress() {
        // The dialog is requested only when an activity and a non-empty message are set and none
        // is showing. Creation is posted to the UI thread and stores the dialog for hideProgress.
        if (activity != null && message != null && message.length() > 0 && progressDialog == null) {
            host.postToUi(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(activity, localize("server_operation_title|License Server"), message, true, false);
                }
            });            
        }
    }
    
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets a later showProgress open a new dialog.
            progressDialog = null;
        }
    }
    
    /**
     * Class instantiation.
     * @param host the manager hub instance
     */
    public OperationHandler(ManagerHub host) {
        this.host = host;
        this.showErrors = true;
        this.active = true;
    }    
    
    @Override
    public final void onStart() {
        if (active) {
            showProgress();
            onBegin();            
        }
    }

    /**
     * Returns this so the call can be chained where a listener is expected.
     */
    public OperationListener setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
        return this;
    }
    
    @Override
    public final void onFinish() {
        // Runs even after onCancel, so a dialog opened before cancelling is still dismissed.
        hideProgress();
        if (active) {
            onTimeout();
        }
    }
    
    abstract public void handleResult(CommResponse result);

    public void handleError(Exception ex) {
        // Branches are checked in order and the first match wins, so the cause-based
        // communications check only applies to exceptions that none of the earlier types match.
        if (ex instanceof ClientRequestDataException) {
            showError(defaultErrorText("error_server_operation_client_request_data_error|The client could not serialize the request data to be sent to the server."));
        } else if (ex instanceof ServerHttpResponseException) {
            Integer code = ((ServerHttpResponseException) ex).getResponse().getStatusCode();
            
            switch (code) {
                case 401:
                    showError(defaultErrorText("error_server_operation_http_unauthorized|Unauthorized connection, please retry later."));
                    break;
                    
                case 404:
                    showError(defaultErrorText("error_server_operation_http_not_found|The requested resource was not found on the server."));
                    break;

                case 500:
                    showError(defaultErrorText("error_server_operation_http_internal_server_error|An internal server error occurred."));
                    break;
                    
                case 503:
                    // 503, the no-connection case and timeouts show their own text without the
                    // generic prefix.
                    showError(localize("error_server_operation_http_service_unavailable|The service is temporarily unavailable. Please try again later."));
                    break;

                default:
                    // Unlisted codes get the code appended, e.g. 418 ends the message with "
                    // (418)".
                    showError(defaultErrorText("error_server_operation_http_unexpected|The server responded with an unexpected status code.") + " (" + code + ")" );
                    break;
            }
            
        } else if (ex instanceof ServerResponseException) {
            if (ex.getCause() instanceof ValidationException) {
                showError(defaultErrorText("error_server_operation_response_invalid|The server sent a response this client couldn't understand."));
            } else {
                showError(defaultErrorText("error_server_operation_response_unexpected|The server sent a response this client wasn't expecting."));
            }
        } else if (ex instanceof ServerNotFoundException) {
            if (ex.getCause() instanceof IllegalArgumentException) {
                showError(defaultErrorText("error_server_operation_not_found_bad_parameters|The request URI or parameters are invalid."));
            } else {
                showError(localize("error_server_operation_not_found|No Internet connection to the server. Please try again later."));
            }
        } else if (ex instanceof ServerTimeoutException) { 
            showError(localize("error_server_operation_timeout|The request timed out. Please try again later."));
        } else if (ex != null && (ex.getCause() instanceof ClientProtocolException || ex.getCause() instanceof IOException)) {
            showError(defaultErrorText("error_server_operation_communications|The request couldn't be completed because of a communications problem."));
        } else {
            // Also reached for a null exception, since every instanceof test is false for null.
            showError(defaultErrorText("error_server_operation_error|An unknown error occurred."));
        }       
    }
    
    /**
     * Marks the task inactive.
     */
    @Override
    public void onCancel() {
        // After this, onStart, onResult and onError do nothing; only the constructor sets the flag
        // to true.
        this.active = false;
    }
    
    @Override
    public final void onResult(CommResponse result) {
        if (active) {
            handleResult(result);
        }
    }
    
    @Override
    public final void onError(Exception ex) {
        if (active) {
            handleError(ex);
        }    
    }

    /**
     * Method called just before the operation starts.
     */
    public void onBegin() {
    }

    /**
     * Method called just after the operation finishes.
     */
    public void onTimeout() {
    }
    
}
