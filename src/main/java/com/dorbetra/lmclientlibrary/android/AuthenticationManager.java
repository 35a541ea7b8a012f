/*
 * Decides whether the app user has a usable server session and, if not, obtains consumer
 * credentials and runs the "authenticateConsumer" server flow. authenticate checks hasValidSession
 * first. Otherwise getApplicationCredentials asks the provider, or passes null when none is set,
 * and requestConsumerAuthentication posts the credentials and rechecks the session when the flow
 * reports event 30700. Results reach the caller only through AuthenticationCallback.
 */
package com.dorbetra.lmclientlibrary.android;

import com.dorbetra.lmclientlibrary.android.auth.ConsumerCredentials;
import com.dorbetra.lmclientlibrary.android.auth.CredentialsCallback;
import com.dorbetra.lmclientlibrary.android.auth.CredentialsProvider;

import unnamed.AppAccess;
import unnamed.ClientContext;
import unnamed.FormRequestParams;

/**
 * Handles application users' authentication.
 */
public class AuthenticationManager extends AppAccess implements IExposed {
    /**
     * Notifies the caller when authentication occurs.
     */
    public interface AuthenticationCallback {
        /**
         * Reports authentication success.
         */
        public void onAuthenticated();

        /**
         * Reports authentication failure.
         */
        public void onAuthenticationFailed();
    }

    /**
     * Null until setCredentialsProvider is called; while null, authentication proceeds with no
     * credentials.
     */
    private CredentialsProvider credentialsProvider;

    private void requestConsumerAuthentication(ConsumerCredentials credentials, final AuthenticationCallback callback) {
        FormRequestParams additionalParams = new FormRequestParams();
        // With null credentials the flow is started with an empty parameter set.
        if (credentials != null) {
            additionalParams.putXml("consumerCredentials", credentials);
        }
        getManagers().getStoreFrontManager().initServerFlow("authenticateConsumer", null, new EnforcementListener() {
            @Override
            public void notifyEnforcementEvent(EnforcementEvent event) {
                // Other event types are ignored. The verdict comes from rechecking the session
                // rather than from the event, so success means the flow left a token in the server
                // context.
                if (event.isType(30700)) {
                    if (hasValidSession()) {
                        callback.onAuthenticated();
                    } else {
                        callback.onAuthenticationFailed();
                    }
                }
            }
        }, additionalParams);
    }

    protected void authenticate(final AuthenticationCallback callback) {
        if (hasValidSession()) {
            callback.onAuthenticated();
        } else {
            // The provider may answer later; the callback continues the flow.
            getApplicationCredentials(new CredentialsCallback() {
                @Override
                public void setCredentials(ConsumerCredentials credentials) {
                    requestConsumerAuthentication(credentials, callback);
                }
            });
        }
    }

    protected void getApplicationCredentials(CredentialsCallback callback) {
        if (credentialsProvider == null) {
            callback.setCredentials(null);
        } else {
            credentialsProvider.getCredentials(callback);
        }
    }

    protected boolean hasValidSession() {
        boolean result = true;
        ClientContext context = getManagers().getServerContextManager().getServerContext();
        // Valid only with a token and an unexpired expiry. A missing, non-numeric or zero expiry
        // counts as valid; expiry 5000 with the clock at 6000 is invalid.
        if (context.hasValue("server.session.token")) {
            String expireDateString = context.getValue("server.session.expiryDate");
            if (expireDateString != null) {
                try {
                    long expireDate = Long.parseLong(expireDateString);
                    if ((expireDate > 0) && (System.currentTimeMillis() >= expireDate)) {
                        result = false;
                    }
                } catch (NumberFormatException e) {
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    public void setCredentialsProvider(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
