package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.actions.PollingAction;
import com.dorbetra.lmclientlibrary.android.actions.WaitForegroundAction;
import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.forms.Form;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActionHandler;
import unnamed.AsyncClient;
import unnamed.CommResponse;
import unnamed.DateAwareHandler;
import unnamed.ExceptionNotifier;
import unnamed.FormRequestParams;
import unnamed.HttpEntityProvider;
import unnamed.ManagerHub;
import unnamed.Messages;
import unnamed.ServerTask;
import unnamed.XmlParser;

/**
 * Drives one client-server conversation. It posts a request, shows a returned form through
 * FormActivity or executes a returned action list, and chains further requests until no action
 * remains. Most coordination state is static because the system may recreate the activity. The
 * conversation ID decides which instance is still allowed to act.
 */
public class ConversationActivity extends Activity {
    /**
     * Result code returned from a subactivity indicating that we're done, and
     * should finish.
     */
    public static final int SUBACTIVITY_RESULT_CLOSE = 1;

    /**
     * Result code indicating that a subactivity wants to follow up on something
     * it did.
     */
    public static final int SUBACTIVITY_RESULT_FOLLOW = 2;

    /**
     * Class name used for log.
     */
    private static final String CLASS_NAME = ConversationActivity.class.getName();

    /**
     * Key for the parcelable client state carried between requests, in both the saved bundle and
     * the intent.
     */
    protected static final String CLIENT_STATE_KEY = ConversationActivity.class.getPackage().getName() + ".ClientState";

    protected static final String CONVERSATION_ID_KEY = ConversationActivity.class.getPackage().getName() + ".ConversationId";

    /**
     * Keys used to store values in bundles.
     */
    protected static final String FIRST_TIME_KEY = ConversationActivity.class.getPackage().getName() + ".FirstTime";
    protected static final String REQUEST_DATA_KEY = ConversationActivity.class.getPackage().getName() + ".RequestData";

    /**
     * Last {@link EnforcementListener} that has been passed along when starting
     * a {@link ConversationActivity}. This must be a static field because a new
     * {@link ConversationActivity} instance is created whenever the Android
     * system restarts it.
     */
    private static EnforcementListener enforcementListener = null;

    /**
     * Used to track whether we're to poll the server before terminating.
     */
    private static PollingAction pollingAction = null;

    /**
     * Used to track whether we're waiting for foreground before terminating.
     */
    private static WaitForegroundAction waitForegroundAction = null;

    /**
     * True while a start is pending or while a form is shown. A pending start is cleared at once
     * when the activity finishes, or about two seconds after a plain pause. launch refuses to
     * start a second conversation while this holds.
     */
    protected static boolean isActive() {
        return pendingStart || FormActivity.isActive();
    }

    /**
     * Returns false and changes nothing when a conversation is already active. Otherwise the
     * module and additional data go into static fields, which the new instance consumes on its
     * first resume. The new random ID becomes the active one before the start, so older instances
     * stop matching and finish.
     */
    protected static boolean launch(Context context, Bundle requestParameters, String module, FormRequestParams additionalData) {
        boolean result;
        if (isActive()) {
            result = false;
        } else {
            Intent intent = new Intent(context, ConversationActivity.class);
            if (requestParameters != null) {
                intent.putExtras(requestParameters);
            }
            setPendingAction(module);
            setAdditionalData(additionalData);

            // Start the conversation in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Create a new conversation ID.
            Long conversationId = nextConversationId();

            // Attach the conversation ID to the outgoing intent.
            intent.putExtra(CONVERSATION_ID_KEY, conversationId);

            // Save the newly generated conversation ID.
            activeConversationId = conversationId;

            // Start the conversation.
            context.startActivity(intent);

            result = true;
        }
        return result;
    }

    /**
     * A null ID never matches, and no ID matches when no conversation is active.
     */
    protected static boolean isActiveConversation(Long conversationId) {
        return (activeConversationId != null) && activeConversationId.equals(conversationId);
    }

    /**
     * Generates a new, random conversation ID.
     */
    protected static long nextConversationId() {
        // Random 64-bit value; uniqueness is not checked, so a collision is only unlikely.
        return random.nextLong();
    }

    private static ConversationStep.ConversationStepParser stepFactory = null;
    private static final Random random = new Random();
    private static ProtectedFeature protectedFeature;

    /**
     * Stores the ID of the active conversation. This value is <code>null</code>
     * if no conversation is active.
     */
    private static Long activeConversationId = null;

    /**
     * The next action to conduct, when starting a new conversation.
     */
    private static String pendingAction = null;
    /**
     * Null means unset; startPendingConversation then treats the flag as true.
     */
    private static Boolean includeContext = null;
    private static Boolean includeCredentials = null;
    private static FormRequestParams pendingAdditionalData = null;

    /**
     * Used to track a pending start of a conversation. We use this variable to
     * prevent attempts to redundantly start conversations before one activity
     * has had a chance to hand over control to another.
     */
    private static boolean pendingStart = false;

    /**
     * Scheduled task that resets <code>pendingStart</code>.
     */
    private static TimerTask resetTask = null;

    /**
     * Shared timer that runs <code>resetTask</code>.
     */
    private static Timer resetTimer = null;

    /**
     * Intent of an activity to launch after executing actions.
     */
    private static Intent pendingIntent = null;

    private ManagerHub managerDirectory;

    /**
     * The server task currently in progress.
     */
    private ServerTask conversationTask;

    /**
     * State information handed back by the client.
     */
    private CommClientHttp.State clientState;

    /**
     * ID of *this* conversation. Used to prevent the pre-empted portion of this
     * conversation from firing new actions upon resume.
     */
    private Long conversationId;

    /**
     * Set to <code>true</code> once this activity has been asked to finish.
     */
    private boolean finishing = false;
    private boolean firstTime = false;
    private boolean conversationEnded = false;
    private String waitMessage;
    private LMView loadingView;

    /**
     * Tries to display the indicated layout, or else displays a default layout.
     * 
     * @param layoutResId ID of the resource to display.
     */
    private void showLayout(int layoutResId) {
        try {
            setContentView(layoutResId);
        } catch (Exception e) {
            showLoadingView();
        }
    }

    /**
     * Saved state wins over the intent extra. With neither, the instance counts as freshly started
     * and sends the pending request on its first resume.
     */
    private void readFirstTimeFlag(Intent intent, Bundle bundle) {
        if ((bundle != null) && bundle.containsKey(FIRST_TIME_KEY)) {
            // Try to restore one from the saved state.
            firstTime = bundle.getBoolean(FIRST_TIME_KEY);
        } else if ((intent != null) && intent.hasExtra(FIRST_TIME_KEY)) {
            // Try to read one from the started intent.
            firstTime = intent.getBooleanExtra(FIRST_TIME_KEY, false);
        } else {
            // Use a default.
            firstTime = true;
        }
    }

    /**
     * Starts a conversation action based on the indicated bundle.
     * 
     * @param values Bundle describing the action to execute.
     */
    private void startActionFromBundle(Bundle values) {
        // Load the requested action.
        String action = values.getString("action");
        // An empty action counts as missing and cancels the conversation. Removing the action
        // mutates the bundle returned by the form.
        if ((action != null) && (action.length() > 0)) {
            // Remove the action as a valid request datum.
            values.remove("action");

            // Initiate the action.
            runConversation(action, new FormRequestParams(values), true);
        } else {
            // We're missing the target. We're done.
            Toast.makeText(this, "Missing form action", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Sets additional data to be placed in the request body upon conversation
     * launch.
     * 
     * @param data <code>null</code> or additional data.
     */
    protected static void setAdditionalData(FormRequestParams data) {
        pendingAdditionalData = data;
    }

    /**
     * Executes the indicated conversation step.
     * 
     * @param step Conversation step to execute.
     */
    private void dispatchStep(ConversationStep step) {
        // Other step types, and a null step, are ignored, leaving the activity on its loading
        // view.
        if (step instanceof Form) {
            // This is a form.
            showForm((Form) step);
        } else if (step instanceof ActionList) {
            // This is a collection of actions.
            executeActionList((ActionList) step);
        }
    }

    /**
     * Sets the {@link EnforcementListener} to be passed along with any
     * {@link EnforcementEvent}s fired.
     * 
     * @param newEnforcementListener The new {@link EnforcementListener}.
     */
    protected static void setEnforcementListener(EnforcementListener newEnforcementListener) {
        enforcementListener = newEnforcementListener;
    }

    /**
     * Notifies the indicated enforcement listener
     * 
     * @param enforcementListener Enforcement listener to notify.
     * @param enforcementEventType Enforcement event type to fire.
     */
    private void notifyEnforcement(EnforcementListener enforcementListener, int enforcementEventType) {
        EnforcementManager.getManager().notifyEvent(enforcementListener, enforcementEventType);
    }

    /**
     * Notifies the indicated enforcement listener
     * 
     * @param enforcementListener Enforcement listener to notify.
     * @param enforcementEvent Enforcement event to fire.
     */
    private void notifyEnforcementEvent(EnforcementListener enforcementListener, EnforcementEvent enforcementEvent) {
        // Null events are dropped, whereas notifyEnforcement always fires.
        if (enforcementEvent != null) {
            EnforcementManager.getManager().notifyEvent(enforcementListener, enforcementEvent);
        }
    }

    protected static void setProtectedFeature(ProtectedFeature protectedFeature) {
        ConversationActivity.protectedFeature = protectedFeature;
    }

    /**
     * Executes the indicated action list as returned from the license server.
     * If any actions require immediate input, an activity for input is started.
     * 
     * @param actionList List of actions to execute.
     */
    private void executeActionList(ActionList actionList) {
        // Order matters. The actions run first and may set pendingIntent, pendingAction, polling
        // or foreground-wait state through ActionCallbacks. Only then is the next step chosen. A
        // queued activity launch beats a pending request. With neither, the activity finishes with
        // RESULT_OK unless polling or waiting keeps it open.
        notifyEnforcement(enforcementListener, 30600);

        // Execute requested actions.
        try {
            actionList.execute(managerDirectory, new ActionCallbacks());
        } catch (ActionException e) {
            // Notify the user. This runs on the request's worker thread, so the toast is shown
            // through the UI thread.
            managerDirectory.showLongToast("Couldn't execute actions from the license server.");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Use the list's action unless an action is already pending.
        if ((pendingAction == null) && (actionList.getAction() != null) && (actionList.getAction().length() >= 1)) {
            // An action already set, for example by the executed actions, takes precedence over
            // the list's own action. An empty list action is ignored.
            pendingAction = actionList.getAction();
        }

        if (pendingIntent != null) {
            // Kick off an activity. We set ourselves up to receive the return
            // here as well.
            startActivityForResult(pendingIntent, SUBACTIVITY_RESULT_FOLLOW);
        } else if (pendingAction != null) {
            // Launch a new request to the pending action.
            startPendingConversation();
        } else {
            // A scheduled poll or foreground wait keeps the activity open with no result set yet.
            if ((pollingAction == null) && (waitForegroundAction == null)) {
                // Return a positive reply.
                setResult(Activity.RESULT_OK);

                // We're done.
                finish();
            }
        }
    }

    /**
     * Displays the indicated form.
     * 
     * @param form Form to display.
     */
    private void showForm(Form form) {
        notifyEnforcement(enforcementListener, 30500);
        ActionCallbacks actionCallbacks = new ActionCallbacks();

        // First, execute all actions from the onDisplay list.
        if (form.getOnDisplayActions() != null) {
            try {
                form.getOnDisplayActions().execute(managerDirectory, actionCallbacks);
            } catch (ActionException e) {
                // If an onDisplay action fails, the form is not shown and the activity stays on
                // its loading view.
                return;
            }
        }

        // Set the ID for the form, and register our activity controller.
        FormActivity.setPendingId(System.currentTimeMillis());
        // The form's actions report through these same callbacks, so state they set reaches this
        // activity's static fields.
        Form.setCurrentConversationActivityController(actionCallbacks);

        // Send the form off to the form activity.
        Intent intent = new Intent(this, FormActivity.class);

        long formId = System.currentTimeMillis();
        intent.putExtra(FormActivity.FORM_EXTRA, form);

        // Store this activity's conversation ID.
        intent.putExtra(CONVERSATION_ID_KEY, getConversationId());

        // Send the form off to the form activity.
        startActivityForResult(intent, SUBACTIVITY_RESULT_CLOSE);
    }

    /**
     * Allows setting an action to be executed when the client resumes.
     * 
     * @param action Action to execute.
     */
    protected static void setPendingAction(String action) {
        pendingAction = action;
    }

    /**
     * Starts a remote conversation with the license server.
     * 
     * @param requestURL URL to access.
     * @param requestParameters Request parameters to set.
     * @param parseDates Flag passed on to the client.
     */
    private void runConversation(final String requestURL, final HttpEntityProvider requestParameters, final boolean parseDates) {
        final long startTime = System.currentTimeMillis();

        notifyEnforcement(enforcementListener, 30300);

        // Create the client to run the actions.
        final AsyncClient client = new AsyncClient();
        // Reuses the state saved from the previous response, so consecutive requests continue from
        // it. The state is cleared by onComplete and at conversation end.
        if (clientState != null) {
            client.restoreState(clientState);
        }

        // Prepare the step processor.
        final XmlParser parser = getStepFactory();

        // Instantiate the form handler.
        final DateAwareHandler handler = new DateAwareHandler(managerDirectory) {
            @Override
            protected void handleResponse(CommResponse commResponse) {
                // A response arriving after another conversation became active is dropped. A
                // superseded instance therefore never shows forms or runs actions.
                if (matchesCurrentConversation()) {
                    // Notify the ask response.
                    notifyEnforcement(enforcementListener, 30400);

                    // Save off the client's state for use in any subsequent
                    // transactions.
                    clientState = commResponse.getComm().saveState();

                    // Process the reply.
                    dispatchStep((ConversationStep) commResponse.getHandler().getData());
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);

                // Errors for a superseded conversation are logged by the superclass only, without
                // notifying or finishing.
                if (matchesCurrentConversation()) {
                    // In case of exception, use the exception notifier facility
                    new ExceptionNotifier(CLASS_NAME, enforcementListener).handleException(e);

                    // Back out of the activity.
                    finish();
                }
            }
        };

        // Run the query in the background.
        client.setCookiesEnabled(parseDates);
        // The task clears its own field when done, so conversationTask is non-null only while a
        // request is in flight. That lets onConversationEnd cancel it.
        conversationTask = new ServerTask(managerDirectory, client, handler) {
            @Override
            protected void doWork() throws Exception {
                client.postAsync(requestURL, requestParameters, parser, handler);
            }

            @Override
            protected void onFinished() {
                super.onFinished();

                ConversationActivity.this.conversationTask = null;
            }
        };
        conversationTask.execute();
    }

    /**
     * Resets <code>pendingStart</code>. If the activity is finishing, the flag
     * is reset immediately; otherwise it is reset after about two seconds.
     * 
     * @param immediate <code>true</code> for an immediate reset, or
     *            <code>false</code> for a delayed reset.
     */
    private static void scheduleReset(boolean immediate) {
        // The delayed reset lets a follow-up activity resume and set pendingStart again before the
        // flag drops. No new launch can slip in during the handover.
        if (immediate) {
            // Shut if off immediately.
            pendingStart = false;
        } else {
            // Cancel the pending reset, if any.
            if (resetTask != null) {
                // Only one reset is outstanding at a time; each later pause restarts the
                // two-second window.
                resetTask.cancel();
                resetTask = null;
            }

            // Schedule the reset.
            if (resetTimer == null) {
                resetTimer = new Timer(true);
            }
            resetTask = new TimerTask() {
                @Override
                public void run() {
                    // Set the reset.
                    pendingStart = false;
                }
            };
            resetTimer.schedule(resetTask, 2000);
        }
    }

    /**
     * Constructs a request body to post into a server conversation.
     * 
     * @param sendContext <code>true</code> if and only if the context should be
     *            included as part of the request body.
     */
    private HttpEntityProvider buildRequestData(boolean sendContext) {
        // The context is written into the pending object itself, whose reference
        // startPendingConversation drops right after. Returns null instead of an empty body, e.g.
        // with no additional data and sendContext false.
        FormRequestParams requestEntity = pendingAdditionalData;
        if (requestEntity == null) {
            requestEntity = new FormRequestParams();
        }

        // Append contexts if the active intent requests such an operation.
        if (sendContext) {
            requestEntity.putXml("clientContext", managerDirectory.getContextManager().buildContext());
        }

        // If there are any elements in the request, return them. If not, don't
        // attach an entity.
        return requestEntity.isEmpty() ? null : requestEntity;
    }

    /**
     * Has no effect when no conversation activity is current.
     */
    protected static void clearWaitMessage() {
        if (currentActivity != null) {
            currentActivity.setWaitMessage(null);
        }
    }

    /**
     * Stores off the current activity.
     */
    private static ConversationActivity currentActivity = null;

    /**
     * Only fills an unset ID, so an ID already held is never replaced. With no source the ID stays
     * null, which never matches the active conversation, so the instance finishes.
     */
    private void readConversationId(Intent intent, Bundle bundle) {
        if ((conversationId == null)) {
            if ((bundle != null) && bundle.containsKey(CONVERSATION_ID_KEY)) {
                // Read from a stored state.
                conversationId = bundle.getLong(CONVERSATION_ID_KEY);
            } else if ((intent != null) && intent.hasExtra(CONVERSATION_ID_KEY)) {
                // Read from an incoming intent.
                conversationId = intent.getLongExtra(CONVERSATION_ID_KEY, -1);
            }
        }
    }

    /**
     * Unmarks the indicated activity as the active conversation.
     * 
     * @param conversationActivity An activity that might be the active
     *            conversation.
     */
    private static void clearActiveConversation(ConversationActivity conversationActivity) {
        // Clears only when the given activity owns the active ID, so an old instance ending cannot
        // unmark a newer conversation.
        if ((activeConversationId != null) && activeConversationId.equals(conversationActivity.conversationId)) {
            activeConversationId = null;
        }
    }

    private void setWaitMessage(String waitMessage) {
        this.waitMessage = waitMessage;
    }

    /**
     * Cancels the current action, and runs the specified one instead. The
     * current activity is not started again.
     * 
     * @param action Action to perform.
     */
    private void restartWithAction(String action) {
        // Drops any scheduled poll and queued activity launch in favour of the new request.
        pendingAction = action;
        pollingAction = null;
        pendingIntent = null;
        startPendingConversation();
    }

    /**
     * Retrieves a localized string.
     * 
     * @param resourceName Key and default text of the string.
     * @return The localized string.
     */
    private String getLocalizedString(String resourceName) {
        return Messages.translate(getApplicationContext(), resourceName);
    }

    /**
     * Marks a conversation as active and prevents any activities that are not
     * the latest in line from starting.
     * 
     * @see #pendingStart
     */
    private static void markConversationActive() {
        // Cancels a delayed reset from an earlier pause, so that timer cannot clear the flag set
        // here.
        if (resetTask != null) {
            resetTask.cancel();
            resetTask = null;
        }
        pendingStart = true;
    }

    /**
     * Retrieves the conversation ID.
     * 
     * @return The ID of this conversation, or <code>null</code>.
     */
    private Long getConversationId() {
        return conversationId;
    }

    /**
     * Determines whether this activity is the current active conversation.
     * 
     * @return <code>true</code> if this activity is the active conversation.
     */
    private boolean matchesCurrentConversation() {
        return isActiveConversation(getConversationId());
    }

    /**
     * Has a side effect: a stale or already-finishing instance is finished here. Some lifecycle
     * callbacks call it only for that.
     */
    private boolean shouldFinish() {
        if ((finishing) || !matchesCurrentConversation()) {
            finishOnce();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forces the current activity to finish. This only executes once.
     */
    private void finishOnce() {
        // Prevents a second finish call when several lifecycle callbacks detect a stale instance.
        if (!finishing) {
            finishing = true;
            finish();
        }
    }

    private void showLoadingView() {
        loadingView = new LMView();

        // Apply the loading view.
        setContentView(loadingView);
    }

    /**
     * A null or empty message falls back to the localized default. The built-in loading view is
     * preferred; a custom layout gets the text only through a TextView with id message.
     */
    private void updateWaitMessage() {
        String message;

        // Apply the wait message using the first available target.
        if ((waitMessage == null) || (waitMessage.length() < 1)) {
            message = getLocalizedString("common_please_wait|Please wait...");
        } else {
            message = waitMessage;
        }

        if (loadingView != null) {
            loadingView.getMessageView().setText(message);
        } else {
            Integer targetId = managerDirectory.getResourceId("id", "message");
            if (targetId != null) {
                View targetView = findViewById(targetId);
                if (targetView instanceof TextView) {
                    ((TextView) targetView).setText(message);
                }
            }
        }
    }

    /**
     * Fires off when a conversation ends.
     */
    private void onConversationEnd() {
        // If the call to this method matters, it means all the following
        // conditions are met:
        //
        // - (1) We haven't been finish()'ed, either by a user, during an
        // orientation event, or by any other means.
        // - (2) We haven't already processed a termination.

        boolean noPendingActions = !finishing && !conversationEnded;

        // Mark the current conversation as ended.
        conversationEnded = true;

        // Unmark this as an active conversation. This harmless if the activity
        // isn't marked as active.
        clearActiveConversation(this);

        // Clear locks for any potential forms.
        FormActivity.setFormActive(true);

        // Cancel any active conversation.
        if (conversationTask != null) {
            // Stops any request still in flight, so no further step is dispatched.
            conversationTask.cancel();
            conversationTask = null;
        }

        // The cleanup above repeats on every call, since onPause, onStop and onDestroy may each
        // call this while finishing. Notifications and state reset happen only on the first call,
        // and never for an instance stopped through finishOnce.
        if (noPendingActions) {
            // Cancel any pending polling request.
            if (pollingAction != null) {
                pollingAction.cancel();
                pollingAction = null;
                pendingIntent = null;
            }

            // Notify listeners that we're done.
            notifyEnforcement(enforcementListener, 30700);

            // Notify the protected feature that we're done.
            if (protectedFeature != null) {
                protectedFeature.checkAccess();
            }

            // Forget all client state.
            clientState = null;

            // Mark the current activity as inactive.
            currentActivity = null;
        }
    }

    /**
     * Releases the pending operation.
     */
    private void startPendingConversation() {
        // Consumes the pending action, data and flags exactly once. They are cleared even when no
        // action was pending, so a later resume cannot resend them.
        if (pendingAction != null) {
            // Determine the flag passed to the client.
            boolean parseDates = (includeCredentials == null) || includeCredentials;

            // Determine whether the context should be attached.
            boolean sendContext = (includeContext == null) || includeContext;

            // With the input complete, send the next request to the server.
            runConversation(pendingAction, buildRequestData(sendContext), parseDates);
        }

        // Clear out everything remaining.
        pendingAction = null;
        pendingAdditionalData = null;
        includeCredentials = null;
        includeContext = null;
        pendingIntent = null;
    }

    private ConversationStep.ConversationStepParser getStepFactory() {
        // Created lazily on first use and shared by all instances.
        if (stepFactory == null) {
            // Prepare a new step factory.
            stepFactory = new ConversationStep.ConversationStepParser();
        }
        return stepFactory;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A stale instance has just been finished by shouldFinish and ignores the result.
        if (!shouldFinish()) {
            // Clear the wait message in case it needs to appear again.
            updateWaitMessage();

            switch (requestCode) {
            case SUBACTIVITY_RESULT_CLOSE:
                switch (resultCode) {
                // Expects a non-null data intent carrying FORM_VALUES_EXTRA; that bundle's action
                // entry names the next request.
                case 4:
                    // The form we presented wants to restart the conversation.
                    startActionFromBundle(data.getBundleExtra(FormActivity.FORM_VALUES_EXTRA));
                    break;

                case 5:
                    // The form we presented wants all forms to finish.
                    finishOnce();
                    break;

                default: {
                    // We've just returned from the form activity. We may need
                    // to run another conversation to kick off any actions
                    // buffered up by the form.
                    if ((pendingAction != null)) {
                        startPendingConversation();
                    } else {
                        // With no action to start, we can assume we're done.
                        onConversationEnd();

                        // With the user completed, we can report success.
                        setResult(RESULT_OK);

                        // We're done.
                        finish();
                    }
                }
                    break;
                }
                break;

            // Here the result code follows the request-code constants as a protocol. CLOSE ends
            // with success, FOLLOW carries the next action, and any other code leaves the activity
            // waiting.
            case SUBACTIVITY_RESULT_FOLLOW: {
                // Unless we have more actions to handle, we can bail out.
                if (resultCode == SUBACTIVITY_RESULT_CLOSE) {
                    // There were no actions. We can finish successfully.
                    onConversationEnd();
                    setResult(RESULT_OK);
                    finish();
                }
                if (resultCode == SUBACTIVITY_RESULT_FOLLOW) {
                    // Pull out any additional data from the intent.
                    Bundle reportedAdditions = data.getBundleExtra("additionalData");

                    // Pull out our next action, context and credential flags.
                    pendingAction = data.getStringExtra("action");
                    // Missing extras default to false here, unlike the null-means-true rule
                    // applied to flags never set.
                    includeContext = data.getBooleanExtra("includeContext", false);
                    includeCredentials = data.getBooleanExtra("includeCredentials", false);

                    // Load the new additional data.
                    pendingAdditionalData = new FormRequestParams(reportedAdditions);

                    // Run the new pending conversation.
                    startPendingConversation();
                }
            }
                break;

            default:
                // Any unhandled exits simply get relayed as an "exit".
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three reads must precede shouldFinish, which depends on the restored conversation
        // ID.
        readFirstTimeFlag(getIntent(), savedInstanceState);
        readConversationId(getIntent(), savedInstanceState);
        readClientState(getIntent(), savedInstanceState);
        if (!shouldFinish()) {
            // Static pointer that lets showAlert and clearWaitMessage reach the visible instance.
            currentActivity = this;

            if (firstTime) {
                notifyEnforcement(enforcementListener, 30100);
            }

            // Grab hold of the current manager directory.
            managerDirectory = EnforcementManager.getManager().getManagerDirectory();

            // Attempt to load the conversation layout. We stick to the default
            // layout if it's not specified. Also configure a wait message as
            // a default.
            Integer layoutTarget = managerDirectory.getResourceId("layout", "conversation_loading");
            // Set before any fallback loading view is built, since LMView copies the message
            // during construction.
            setWaitMessage(getLocalizedString("common_please_wait|Please wait..."));
            if (layoutTarget != null) {
                showLayout(layoutTarget);
            } else {
                showLoadingView();
            }

            setTitle(Messages.translate(this, "server_operation_title|License Server"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            // With the activity finishing, we notify the exit.
            onConversationEnd();
        }
    }

    @Override
    protected void onPause() {
        // A finishing instance releases pendingStart at once. A merely paused one holds it for two
        // seconds so a follow-up activity can take over.
        super.onPause();

        // If we're finishing, we can immediately drop the hold on processing.
        scheduleReset(isFinishing());

        if (isFinishing()) {
            // With the activity finishing, we notify the exit.
            onConversationEnd();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Called only for the side effect of finishing a stale instance.
        if (shouldFinish()) {
        } else {
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        readFirstTimeFlag(getIntent(), savedInstanceState);
        readConversationId(getIntent(), savedInstanceState);
        readClientState(getIntent(), savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shouldFinish()) {
            // Renews pendingStart each time the active conversation returns to the foreground.
            if (matchesCurrentConversation()) {
                markConversationActive();
            }

            // The first resume sends the request queued by launch. Later resumes send only a
            // request held back by a foreground wait.
            if (firstTime) {
                // Unmark this as the first time we've been started. This saves
                // us some work onResume, but onResume can also be launched when
                // return results come back from other activities.
                firstTime = false;

                // Clear for a new pending request.
                startPendingConversation();
            } else if (waitForegroundAction != null) {
                // We have a pending operation waiting to run.
                pendingAction = waitForegroundAction.getUrl();
                waitForegroundAction = null;

                // With the input complete, send the next request to the server.
                startPendingConversation();
            }
        }
    }

    /**
     * Reads the client state information from the indicated intent and saved
     * instance, if any.
     * 
     * @param intent Intent to read from.
     * @param savedInstanceState Saved instance state to read.
     */
    private void readClientState(Intent intent, Bundle savedInstanceState) {
        // Saved state takes precedence; with neither source the state is reset to null.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(CLIENT_STATE_KEY)) {
            // Try to restore one from the saved state.
            clientState = savedInstanceState.getParcelable(CLIENT_STATE_KEY);
        } else if ((intent != null) && intent.hasExtra(CLIENT_STATE_KEY)) {
            // Try to read one from the started intent.
            clientState = intent.getParcelableExtra(CLIENT_STATE_KEY);
        } else {
            // Use a default.
            clientState = null;
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Nothing is retained across a configuration change; state survives only through the
        // saved-instance bundle.
        super.onRetainNonConfigurationInstance();
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the conversation ID and client state are saved for recreation.
        if (conversationId != null) {
            outState.putLong(CONVERSATION_ID_KEY, conversationId);
        }
        if (clientState != null) {
            outState.putParcelable(CLIENT_STATE_KEY, clientState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called only for the side effect of finishing a stale instance.
        if (shouldFinish()) {
        } else {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            // With the activity finishing, we notify the exit.
            onConversationEnd();
        }
    }

    /**
     * Bridges action execution back into this activity. Most callbacks only record state in static
     * fields, which executeActionList acts on after the list has run.
     */
    public final class ActionCallbacks implements ActionHandler {
        private ActionCallbacks() {
        }

        @Override
        public void onComplete() {
            // Forget the client state.
            clientState = null;
        }

        @Override
        public void launchActivity(Intent intent) {
            pendingIntent = intent;
        }

        @Override
        public void notifyEnforcement(EnforcementEvent event) {
            notifyEnforcementEvent(enforcementListener, event);
        }

        @Override
        public void schedulePolling(PollingAction polling) {
            ConversationActivity.pollingAction = polling;
        }

        /**
         * Unlike the other callbacks, this starts the new request immediately and discards any
         * scheduled poll and queued launch.
         */
        @Override
        public void schedulePollingFor(PollingAction polling, String url) {
            // Restart using the provided action.
            restartWithAction(url);
        }

        @Override
        public void waitForForeground(WaitForegroundAction waiter) {
            ConversationActivity.waitForegroundAction = waiter;
        }

        /**
         * Targets the current instance, which may differ from the one that created these
         * callbacks. The text appears on the next updateWaitMessage.
         */
        @Override
        public void showAlert(String message) {
            // Update the active wait message.
            if (currentActivity != null) {
                currentActivity.setWaitMessage(message);
            }
        }

        /**
         * Only queues the request, which runs when the launched activity returns to
         * onActivityResult. Null flags count as true.
         */
        @Override
        public void showDialog(String url, Boolean includeCredentials, Boolean includeContext, FormRequestParams additionalData) {
            // Set up a conversation to run after the dialog is provided.
            pendingAction = url;
            ConversationActivity.includeContext = includeContext;
            ConversationActivity.includeCredentials = includeCredentials;
            setAdditionalData(additionalData);
        }

        @Override
        public void dismissNotification(String url) {
            pendingAction = url;
        }
    }

    class LMView extends LinearLayout {
        /**
         * Fallback loading view: a spinner and message side by side with 10 px padding.
         */
        private final ProgressBar progressBar = new ProgressBar(ConversationActivity.this);
        private final TextView messageView = new TextView(ConversationActivity.this);

        public LMView() {
            super(ConversationActivity.this);

            // Set up the default layout for this view.
            setupLayout();
        }

        private void setupLayout() {
            // Set up the basic layout options. This allows us to center and pad
            // the content.
            setGravity(Gravity.CENTER);
            setOrientation(LinearLayout.HORIZONTAL);
            setPadding(10, 10, 10, 10);

            // Add in the progress bar, and the accompanying message.
            addView(progressBar);
            addView(messageView);

            // Copies waitMessage at construction; later changes appear only through
            // updateWaitMessage.
            messageView.setText(waitMessage);
            messageView.setPadding(10, 0, 0, 0);
        }

        public TextView getMessageView() {
            return messageView;
        }
    }
}
