package com.dorbetra.lmclientlibrary.android;

import android.os.Bundle;

import com.dorbetra.lmclientlibrary.android.DialogActivity.DialogController;
import com.dorbetra.lmclientlibrary.android.model.Conversation;

import unnamed.AppAccess;
import unnamed.Callback;
import unnamed.FormRequestParams;
import unnamed.UrlBuilder;

/**
 * Provides access to application store front.
 */
public class StoreFrontManager extends AppAccess implements IExposed {
    private static final String className = StoreFrontManager.class.getName();
    
    // Request codes
    public static final int REQUEST_CODE_GENERIC_CONVERSATION = 0x6D9A9B;
    /**
     * The three request codes are consecutive and must stay distinct from each other.
     */
    public static final int REQUEST_CODE_BLOCKING_CONVERSATION = 0x6D9A9C;
    public static final int REQUEST_CODE_MANAGE_LICENSE = 0x6D9A9D;
    
    // Extra data keys for the intent's extras bundle
    protected static final String EXTRA_REQUEST_CODE = StoreFrontManager.class.getPackage().getName() + ".StoreFrontRequestCode";

    /**
     * When false, enforcement goes straight to the license flow without the local dialog.
     */
    private boolean promptLocally = true;

    protected StoreFrontManager() {
        // Nothing to do
    }
    
    private void notifyListener(EnforcementListener listener, int type) {
        getManagers().getEnforcementManager().notifyEvent(listener, type);
    }
    
    /**
     * Notifies listener about the server flow being launched.
     */
    private void notifyServerFlow(EnforcementListener listener, String flow) {
        // Unlike notifyListener, this skips the event entirely when there is no listener.
        if (listener != null) {
            getManagers().getEnforcementManager().notifyEvent(listener, new EnforcementServerFlowEvent(flow));
        }
    }
    
    /**
     * Checks access to the given protected feature.
     * @param feature The protected feature, or null if none.
     */
    private void checkFeature(ProtectedFeature feature) {
        if (feature != null) {
            feature.checkAccess();
        }
    }
    
    /**
     * Notifies the listener that enforcement starts, then checks access to the protected feature.
     * @param feature The protected feature that is being accessed.
     * @param listener The enforcement listener to use.
     */
    private void requestAccess(ProtectedFeature feature, EnforcementListener listener) {
        // The start notification goes out before the recheck, so the listener hears it ahead of
        // any outcome from checkAccess.
        notifyListener(listener, 20100);
        checkFeature(feature);
    }
    
    private void startLicenseFlow(ProtectedFeature feature, EnforcementListener listener, String controller) {
        if (!blockIfBusy("initiate license management process", feature, listener)) {
            notifyListener(listener, 20400);
            // For controller "manage", the appended segment is
            // "cl/flowDispatcher.do?action=manage". "enforce" is the only other value passed here.
            String url = UrlBuilder.forEndpoint().appendSegment("cl/flowDispatcher.do?action=" + controller).toString();
            launchConversation(REQUEST_CODE_MANAGE_LICENSE, url, feature, listener, null);
        }
    }
    
    private void launchConversation(Integer requestCode, String url, ProtectedFeature feature, EnforcementListener listener, FormRequestParams params) {
        // extras stays null only when no request code is given, and every caller here passes one.
        Bundle extras = null;

        if (requestCode != null) {
            extras = new Bundle();
            // The key resolves to "com.dorbetra.lmclientlibrary.android.StoreFrontRequestCode".
            extras.putInt(EXTRA_REQUEST_CODE, requestCode);
        }

        ConversationActivity.setProtectedFeature(feature);
        ConversationActivity.setEnforcementListener(listener);
        ConversationActivity.launch(getApplicationContext(), extras, url, params);
    }
    
    private boolean blockIfBusy(String operation, ProtectedFeature feature, EnforcementListener listener) {
        // Only one dialog or conversation runs at a time. When either is active the request is
        // dropped: the listener is notified and the feature is checked again instead. Returns true
        // when the request was dropped.
        if (DialogActivity.isActive() || ConversationActivity.isActive()) {
            notifyListener(listener, 30200);
            
            if (feature != null) {
                checkFeature(feature);
            }
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Initiates a blocking web conversation.
     * Note that the web conversation will only be initiated if no other conversation
     * is active.
     * @param feature The protected feature to monitor.
     * @param listener The listener to use.
     * @param conversation The conversation to initiate.
     */
    protected void initBlockingConversation(ProtectedFeature feature, EnforcementListener listener, final Conversation conversation) {
        if (!blockIfBusy("initiate blocking conversation", feature, listener)) {
            notifyListener(listener, 20600);
            
            // conversation must be non-null, and its URL is read only after the busy check.
            launchConversation(REQUEST_CODE_BLOCKING_CONVERSATION, conversation.getUrl(), feature, listener, null);
        }
    }

    /**
     * Initiates a web conversation with no particular outcome in mind.
     * Note that the web conversation will only be initiated if no other conversation
     * is active.
     * @param feature The protected feature to monitor.
     * @param listener The listener to use.
     * @param url The start URL.
     */
    public void initConversation(ProtectedFeature feature, EnforcementListener listener, String url) {
        if (!blockIfBusy("initiate conversation", feature, listener)) {
            launchConversation(REQUEST_CODE_GENERIC_CONVERSATION, url, feature, listener, null);
        }
    }

    /**
     * Initiates a web conversation with no particular outcome in mind, with form request parameters.
     * @param feature The protected feature to monitor.
     * @param listener The listener to use.
     * @param url The start URL.
     * @param params The form request parameters.
     */
    public void initConversation(ProtectedFeature feature, EnforcementListener listener, String url, FormRequestParams params) {
        // There is no busy check, so this overload launches even while another dialog or
        // conversation is active.
        launchConversation(REQUEST_CODE_GENERIC_CONVERSATION, url, feature, listener, params);
    }
    
    /**
     * Initiates the license management flow. Note that the license
     * management flow will only be initiated if no other conversation
     * is active.
     * @param feature The protected feature to monitor or null if none.
     * @param listener The listener to use or null if none.
     */
    protected void initLicenseManagementProcess(ProtectedFeature feature, EnforcementListener listener) {
        startLicenseFlow(feature, listener, "manage");
    }

    /**
     * Initiates a server flow. Note that the conversation will only be 
     * initiated if no other conversation is active.
     * @param servlet The servlet name.
     * @param feature The protected feature to monitor.
     * @param listener The listener to use.
     * @param params The form request parameters.
     */
    protected void initServerFlow(String servlet, ProtectedFeature feature, EnforcementListener listener, FormRequestParams params) {
        // Null feature and listener are passed, so when busy nothing is notified and no recheck
        // happens. Otherwise the listener gets a server flow event named after the servlet.
        if (!blockIfBusy("initiate license server flow", null, null)) {
            // The URL comes from the service info manager, not from UrlBuilder.
            String url = getManagers().getServiceInfoManager().getFlowUrl(servlet);
            notifyServerFlow(listener, servlet);
            launchConversation(REQUEST_CODE_GENERIC_CONVERSATION, url, feature, listener, params);
        }
    }
    
    protected void promptForCommunications(EnforcementListener listener, final ProtectedFeature feature, String message) {
        if (!blockIfBusy("prompt for offline communications", feature, listener)) {
            final DialogActivity.DialogController dialog = new DialogActivity.DialogController(message);
            dialog.setMessage(translate("common_try_again|Try again"));
            
            // The "alwaysAction" checks the feature again.
            dialog.setAlwaysAction(new DialogController.DialogAction() {
                public void perform() {
                    checkFeature(feature);
                }
            });
            
            // The "yesAction" posts the pending messages, then checks the feature again, even in case of an error.
            dialog.setYesAction(new DialogController.DialogAction() {
                public void perform() {
                    getManagers().getMessagesManager().fetchMessages(new Callback() {
                        public void onSuccess() {
                            checkFeature(feature);
                        }

                        public void onError(Exception e) {
                            checkFeature(feature);
                        }
                    });
                }
            });
            
            DialogActivity.show(getApplicationContext(), dialog);
        }
    }
    
    protected void promptLicenseManagementFromEnforcement(final ProtectedFeature feature, final EnforcementListener listener, String message) {
        // With local prompting off, the dialog is skipped and startLicenseFlow does its own busy
        // check.
        if (!promptLocally) {
            startLicenseFlow(feature, listener, "enforce");
        } else if (!blockIfBusy("prompt for license management", feature, listener)) {
            final DialogController dialog = new DialogController(message);
            dialog.setDismissable(true);
            
            // The alwaysAction restarts the enforcement for the feature.
            dialog.setAlwaysAction(new DialogController.DialogAction() {
                public void perform() {
                    requestAccess(feature, listener);
                }
            });
            
            // Yes leads to the "enforce" license flow, which runs its own busy check before
            // launching.
            dialog.setYesAction(new DialogController.DialogAction() {
                public void perform() {
                    startLicenseFlow(feature, listener, "enforce");
                }
            });
            
            DialogActivity.show(getApplicationContext(), dialog);
        }
    }
    
    protected void setPromptLocally(boolean promptLocally) {
        // Read on each call of promptLicenseManagementFromEnforcement, so a change applies to the
        // next prompt.
        this.promptLocally = promptLocally;
    }
}
