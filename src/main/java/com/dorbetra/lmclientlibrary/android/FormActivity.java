/*
 * Shows a Form passed in as a parcelable extra, returns the submitted values or a cancel to the
 * caller, and finishes itself when its conversation is no longer active. onCreate reads the
 * conversation id and restores the form, preferring saved state over the intent, and wires the
 * form's callback. onResume then builds the screen, either from a named layout resource or from
 * views built in code. A static "active" flag, shared by all instances and read through isActive,
 * is set on resume and cleared 2 seconds after a pause unless a resume cancels that timer first.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.forms.Form;
import com.dorbetra.lmclientlibrary.android.forms.FormButton;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ManagerHolder;
import unnamed.ManagerHub;
import unnamed.NamedAction;

public class FormActivity extends Activity {

    private static final String className = FormActivity.class.getName();
    /**
     * Both extra keys are prefixed with the package name, so they are the same strings for callers
     * in this package and for saved state.
     */
    protected static final String FORM_EXTRA = FormActivity.class.getPackage().getName() + ".Form";
    protected static final String FORM_VALUES_EXTRA = FormActivity.class.getPackage().getName() + ".FormValues";
    /**
     * Once true, every later finishIfConversationEnded call finishes again, and
     * onSaveInstanceState stops saving the form.
     */
    private boolean finishRequested = false;
    private static Long pendingId = null;
    /**
     * Volatile because isActive reads it without a lock, while writes happen under the class lock,
     * some of them from a timer thread.
     */
    private static volatile boolean active = false;
    private ManagerHub managerDirectory;
    /**
     * Guarded by the class lock; pauseTask and pauseTimer are set together and cleared together.
     */
    private static TimerTask pauseTask = null;
    private static Timer pauseTimer = null;

    /**
     * Cancelling the pending deactivation first means a pause followed by a resume within 2
     * seconds never lets the timer clear the flag.
     */
    private static synchronized void activateForm() {
        if (pauseTask != null) {
            pauseTask.cancel();
            pauseTimer.cancel();
            pauseTask = null;
            pauseTimer = null;
        }

        active = true;
    }

    /**
     * Populates the layout by scanning for customized data.
     *
     * @param layoutResourceId the layout resource id
     */
    private void populateLayout(final int layoutResourceId) {
        // Any exception while filling the custom layout falls back to buildContentView, whose
        // setContentView replaces the partly filled layout.
        try {
            setContentView(layoutResourceId);

            // title
            Integer titleId = managerDirectory.getResourceId("id", "title");

            if (titleId != null) {
                View titleView = findViewById(titleId);

                if (titleView != null && titleView instanceof TextView) {
                    // The title is trimmed before the check, so a whitespace-only title hides the
                    // view; the subtitle below is not trimmed and is rendered as HTML.
                    if (form.getTitle() != null && form.getTitle().trim().length() > 0) {
                        ((TextView) titleView).setText(form.getTitle());
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                }
            }

            // subtitle
            Integer subtitleId = managerDirectory.getResourceId("id", "subtitle");

            if (subtitleId != null) {
                View subtitleView = findViewById(subtitleId);

                if (subtitleView != null && subtitleView instanceof TextView) {
                    TextView subtitleText = (TextView) subtitleView;

                    if (form.getSubtitle() != null && form.getSubtitle().length() > 0) {
                        subtitleText.setText(Html.fromHtml(form.getSubtitle()));
                    } else {
                        subtitleText.setVisibility(View.GONE);
                    }
                }
            }

            // content
            Integer contentId = managerDirectory.getResourceId("id", "content");

            if (contentId != null) {
                View contentView = findViewById(contentId);

                if (contentView != null && contentView instanceof ViewGroup) {
                    ((ViewGroup) contentView).addView(form.getView(FormActivity.this));
                }
            }

            // bottom buttons
            Integer bottomButtonsId = managerDirectory.getResourceId("id", "bottom_buttons");

            if (bottomButtonsId != null) {
                View bottomButtonsView = findViewById(bottomButtonsId);

                if (bottomButtonsView != null && bottomButtonsView instanceof ViewGroup) {
                    ViewGroup bottomButtonsGroup = (ViewGroup) bottomButtonsView;
                    // The button group is passed in, so the form can build buttons against the
                    // parent they will be added to.
                    List<View> buttonViews = form.getBottomButtonViews(FormActivity.this, bottomButtonsGroup);

                    if (buttonViews != null && buttonViews.size() >= 1) {
                        for (View view : buttonViews) {
                            bottomButtonsGroup.addView(view);
                        }
                    } else {
                        // With no buttons the whole bottom area is hidden, not left empty.
                        findViewById(bottomButtonsId).setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            buildContentView();
        }
    }

    /**
     * Sets the pending id for the form
     * @param pendingId the pending id
     */
    protected static void setPendingId(long pendingId) {
        // Static, so it is shared by all instances; only buildContentView clears it.
        FormActivity.pendingId = pendingId;
    }
    private Long conversationId;

    private void readConversationId(Intent intent, Bundle savedInstanceState) {
        // Reads only once per instance. Saved state wins over the intent, and if neither holds the
        // key the id stays null.
        if (this.conversationId == null) {
            if (savedInstanceState != null && savedInstanceState.containsKey(ConversationActivity.CONVERSATION_ID_KEY)) {
                this.conversationId = savedInstanceState.getLong(ConversationActivity.CONVERSATION_ID_KEY);
            } else if (intent != null && intent.hasExtra(ConversationActivity.CONVERSATION_ID_KEY)) {
                this.conversationId = intent.getLongExtra(ConversationActivity.CONVERSATION_ID_KEY, -1L);
            }
        }
    }

    // the form
    private Form form;

    /**
     * Finishes the activity with the passed values.
     *
     * @param values the values
     * @param button the named action caused the submit
     */
    private void finishWithValues(Form values, NamedAction button) {
        Intent intent = new Intent();
        // The submit values travel as a nested Bundle of strings under FORM_VALUES_EXTRA, with
        // result code 4.
        intent.putExtra(FORM_VALUES_EXTRA, buildSubmitBundle(values, button));
        setResult(4, intent);

        finish();
    }

    /**
     * Marks the form as inactive, either immediately or after a short delay.
     *
     * @param immediately true to mark it inactive at once
     */
    protected static synchronized void setFormActive(boolean immediately) {
        // Despite the name, this only ever clears the active flag. Any earlier pending task is
        // cancelled first, so at most one deactivation timer exists.
        if (pauseTask != null) {
            pauseTask.cancel();
            pauseTimer.cancel();
            pauseTask = null;
            pauseTimer = null;
        }

        if (immediately) {
            FormActivity.active = false;
        } else {
            // Each call starts a new Timer thread, which the task itself cancels once it has run.
            final Timer timer = new Timer();
            pauseTimer = timer;

            pauseTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (FormActivity.class) {
                        // The identity check drops a run that fired just as activateForm or a
                        // newer call replaced or cleared pauseTask, so a stale timer cannot clear
                        // a fresh activation.
                        if (pauseTask == this) {
                            FormActivity.active = false;
                            pauseTask = null;
                            pauseTimer = null;
                        }
                    }
                    timer.cancel();
                }
            };

            // Example: a pause at time 0 clears the flag at 2000 ms unless activateForm runs
            // before then.
            timer.schedule(pauseTask, 2000);
        }
    }

    private Bundle buildSubmitBundle(Form values, NamedAction button) {
        // The form's values are stored first and then filtered by the button that triggered the
        // submit; each entry becomes a string extra, so an empty map gives an empty bundle.
        Map<String, String> submitValues = values.storeValues().getSubmitValues(button);
        Bundle bundle = new Bundle();

        for (String key : submitValues.keySet()) {
            bundle.putString(key, submitValues.get(key));
        }

        return bundle;
    }

    private Long getConversationId() {
        return this.conversationId;
    }

    private boolean isConversationActive() {
        // With no conversation id read, null is passed on as the id.
        return ConversationActivity.isActiveConversation(getConversationId());
    }

    private boolean finishIfConversationEnded() {
        boolean ended = false;

        // Returns true and finishes with result code 5 when the conversation is inactive or a
        // finish was already requested; callers skip their setup on true.
        if (!finishRequested && isConversationActive()) {
            
        } else {
            ended = true;
            finishRequested = true;

            setResult(5);
            finish();
        }

        return ended;
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resourceId, boolean first) {
        super.onApplyThemeResource(theme, resourceId, first);

        // Both this method and onCreate fetch the directory lazily, so whichever runs first sets
        // it.
        if (managerDirectory == null) {
            managerDirectory = EnforcementManager.getManager().getManagerDirectory();
        }

        Integer id = managerDirectory.getResourceId("style", "form");

        if (id != null) {
            // The "form" style is layered onto the theme with force set, so it overrides matching
            // attributes of the base theme.
            theme.applyStyle(id, true);
        }
    }

    /**
     * Fallback screen: the form in a ScrollView, stacked above a vertical button column only when
     * the form supplies at least one button.
     */
    private void buildContentView() {
        ScrollView formScroll = new ScrollView(FormActivity.this);
        formScroll.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        formScroll.addView(form.getView(FormActivity.this));

        LinearLayout buttonsLayout = new LinearLayout(FormActivity.this);
        List<View> buttonViews = form.getBottomButtonViews(FormActivity.this, buttonsLayout);
        ViewGroup contentView;

        if (buttonViews != null && buttonViews.size() >= 1) {
            buttonsLayout.setOrientation(LinearLayout.VERTICAL);
            buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (View view : buttonViews) {
                buttonsLayout.addView(view);
            }

            contentView = new LinearLayout(FormActivity.this);
            ((LinearLayout)contentView).setOrientation(LinearLayout.VERTICAL);
            contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView.addView(formScroll);
            contentView.addView(buttonsLayout);
        } else {
            contentView = formScroll;
        }

        setContentView(contentView);

        // Clears the static pending id; populateLayout never does.
        if (pendingId != null) {
            pendingId = null;
        }
    }

    private void finishCancelled() {
        // Cancel is reported as result code 2 with an empty intent and no values.
        setResult(2, new Intent());
        finish();
    }

    public static boolean isActive() {
        return active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readConversationId(getIntent(), savedInstanceState);

        // Setup runs only while the conversation is active; otherwise the activity is already
        // finishing with result code 5.
        if (!finishIfConversationEnded()) {
            if (managerDirectory == null) {
                managerDirectory = EnforcementManager.getManager().getManagerDirectory();
            }

            Bundle bundle = getIntent().getExtras();

            // The directory is handed to Form and ManagerHolder before the form is read and
            // registered below.
            Form.setCurrentManagers(EnforcementManager.getManager().getManagerDirectory());
            ManagerHolder.setManager(EnforcementManager.getManager().getManagerDirectory());

            System.currentTimeMillis();

            // Saved state holds the form with its stored values, so a recreated activity keeps
            // user input; otherwise the original form comes from the intent.
            if (savedInstanceState != null && savedInstanceState.containsKey(FORM_EXTRA)) {
                form = savedInstanceState.getParcelable(FORM_EXTRA);
            } else {
                form = bundle.getParcelable(FORM_EXTRA);
            }

            // A named action ends with the values and result code 4, exit ends with code 2, and
            // clear does nothing here.
            form.setCallback(new Form.Callback() {

                @Override
                public void onNamedAction(Form values, NamedAction button) {
                    finishWithValues(values, button);
                }

                @Override
                public void onClear(Form values, FormButton button) {
                    
                }

                @Override
                public void onExit(Form values, FormButton button) {
                    finishCancelled();
                }
            });

            // Runs after the callback is set.
            form.registerElements();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Deactivation is delayed, so isActive still reports true for up to 2 seconds after a
        // pause.
        setFormActive(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (finishIfConversationEnded()) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!finishIfConversationEnded()) {
            if (isConversationActive()) {
                activateForm();
            }

            // look for a customized layout class
            Integer layoutResourceId = managerDirectory.getResourceId("layout", "form", form.getLayoutClass());

            if (layoutResourceId != null) {
                populateLayout(layoutResourceId);
            } else {
                buildContentView();
            }

            setTitle(form.getTitle());

            // hide any conversation wait message after 500ms
            final Timer t = new Timer();
            // Runs on a timer thread, so the clear is posted to the UI thread; the timer then
            // cancels itself to end its thread.
            t.schedule(new TimerTask() {

                @Override
                public void run() {
                    managerDirectory.postToUi(new Runnable() {

                        @Override
                        public void run() {
                            ConversationActivity.clearWaitMessage();
                        }
                    });
                    t.cancel();
                }
            }, 500);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!finishRequested) {
            System.currentTimeMillis();
            // Stores the form's current values so onCreate can restore them.
            outState.putParcelable(FORM_EXTRA, form.storeValues());
        }

        // Saved unconditionally so readConversationId finds the id again after recreation.
        outState.putLong(ConversationActivity.CONVERSATION_ID_KEY, getConversationId());
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (finishIfConversationEnded()) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
