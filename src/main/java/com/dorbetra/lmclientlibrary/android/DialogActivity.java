package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.Messages;

/**
 * Activity showing a yes/no/cancel dialog driven by a {@link DialogController}.
 * It uses Android-specific views and the Android-specific strings translation.
 *
 */
public class DialogActivity extends Activity {

    /** is the activity displayed?*/
    private static boolean active = false;
    /** is the activity retained (survived a rotation) */
    private static boolean retained = false;
    /** the controller coordinating the activity */
    private static DialogController controller = null;
    /** the result code */
    private static int resultCode;
    /** the controller that this instance shows */
    private DialogController shown = null;

    /**
     * These flags are static, so every instance shares them. Creating a new instance resets them
     * before its onCreate runs.
     */
    public DialogActivity(){
        active = false;
        retained = false;
    }

    /**
     * Localize the given message.
     *
     * @param msg the message to localize
     *
     * @return the localized message
     */
    private String localize(String msg) {

        // get localized messages
        return Messages.translate(this, msg);
    }

    /**
     * Shows an activity to prompt the user for a yes/no/cancel action.
     * It requires a message to be displayed and a callback to be defined, which gets
     * called once the activity finishes.
     *
     * @param context The Application context
     * @param controller the callback to perform once the activity finishes.
     */
    public static void show(Context context, DialogController controller) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        if (controller == null) {
            throw new IllegalArgumentException("Controller can't be null");
        }

        // Only one controller is held at a time. Calling show() again before the previous dialog
        // has released replaces the stored controller.
        DialogActivity.controller = controller;

        // build the intent
        Intent i = new Intent(context, DialogActivity.class);

        // flag as new task
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // start the dialog activity
        context.startActivity(i);
    }

    /**
     * Is the activity active?
     *
     * @return the flag value
     */
    protected static boolean isActive(){
        return active;
    }

    /**
     * Run the proper method in the controller and reset the state.
     */
    private void releaseController(){
        // active is cleared before the callbacks run, so isActive() is already false inside them.
        // The controller is nulled afterwards unless a callback stored a new one, so it is
        // dispatched at most once even though onPause, onStop and onDestroy can all reach here.
        // A controller stored for a follow-up dialog is left to that dialog.
        if(controller != null && controller != shown){
            return;
        }
        active = false;
        if(controller!= null){
            DialogController dispatched = controller;
            dispatchResult();
            if(controller == dispatched){
                controller = null;
            }
        }
    }

    /**
     * Dispatch result depending on how the activity was called
     */
    private void dispatchResult(){
        // The dismiss notification always comes first, before the outcome-specific action.
        controller.notifyDismissed();
        // resultCode stays -1 from onCreate when no button was pressed, for example when the back
        // key closes the activity. That case falls through to notifyDefault.
        switch(resultCode){
            case DialogView.YES_BUTTON_RESULT:
                controller.notifyYes();
                break;
            case DialogView.NO_BUTTON_RESULT:
                controller.notifyNo();
                break;
            case DialogView.CANCEL_BUTTON_RESULT:
                controller.notifyCancel();
                break;
            default:
                controller.notifyDefault();
                break;
        }
    }

    /**
     * Assign a YES result and finish the activity.
     */
    private void finishWithYes(){
        // The choice is carried only by the static resultCode, which must be set before finish()
        // so that the release path can read it. The activity result is RESULT_OK for every button.
        resultCode = DialogView.YES_BUTTON_RESULT;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Assign a NO result and finish the activity.
     */
    private void finishWithNo(){
        resultCode = DialogView.NO_BUTTON_RESULT;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Assign a CANCEL result and finish the activity.
     */
    private void finishWithCancel(){
        resultCode = DialogView.CANCEL_BUTTON_RESULT;
        setResult(RESULT_OK);
        finish();
    }

    // ********************** Android Events callbacks ******************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A resultCode of -1 means no button pressed. It must not collide with the 10/20/30 button
        // codes.
        active = true;
        retained = false;
        resultCode = -1;
        shown = controller;

        // initialize view
        DialogView dialogView = new DialogView();
        // With no controller the message view stays empty.
        if(controller!= null){
            dialogView.getMessageView().setText(controller.getTitle());
        }

        // Disable title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // now set the view
        setContentView(dialogView);

    }

    /**
     * A configuration change sets retained in onRetainNonConfigurationInstance before this runs.
     * The controller is then kept for the recreated instance, whose onCreate clears the flag
     * again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!retained){
            releaseController();
        }
    }

    /**
     * This releases as soon as the activity is finishing, so the callbacks do not wait for
     * onDestroy. The retained check keeps a configuration change from dispatching.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(isFinishing() && active && !retained){
            releaseController();
        }
    }

    /**
     * Returning to a stopped dialog closes it. No button is recorded in that case, so the
     * controller receives notifyDefault.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // a restarted dialog is simply finished
        finish();
    }

    /**
     * The return value is unused; the call only records that the controller must survive this
     * teardown.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        super.onRetainNonConfigurationInstance();
        retained = true;
        return null;
    }

    /**
     * This has the same guard as onPause and covers finishing paths that reach onStop first.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(isFinishing() && active && !retained){
            releaseController();
        }
    }

    /**
     * Layout used to display the dialog.
     */
    class DialogView extends LinearLayout {

        private TextView messageView = null;

        private Button yesButton = null;
        private Button noButton = null;
        private Button cancelButton = null;

        public static final String YES_MESSAGE = "common_yes|Yes";
        /**
         * The button codes must stay distinct from each other and from -1, which stands for "no
         * button".
         */
        public static final int YES_BUTTON_RESULT = 10;
        public static final String NO_MESSAGE = "common_no|No";
        public static final int NO_BUTTON_RESULT = 20;
        public static final String CANCEL_MESSAGE = "common_cancel|Cancel";
        public static final int CANCEL_BUTTON_RESULT = 30;

        public DialogView() {

            // DialogView is an inner class, so it uses the enclosing activity as its context and
            // calls its finishWith methods.
            super(DialogActivity.this);

            // build layout
            messageView = new TextView(DialogActivity.this);
            // The views are created before the builder chain, because every step dereferences
            // them.
            yesButton = new Button(DialogActivity.this);
            noButton = new Button(DialogActivity.this);
            cancelButton = new Button(DialogActivity.this);
            // buildLayout must run first, since it attaches the views that the later steps
            // configure.
            buildLayout().setLabels().bindClickListeners().applyVisibility();
        }

        /**
         * Build the layout and add Views.
         *
         * @return the view being built
         */
        private DialogView buildLayout() {

            // Padding
            setPadding(10, 10, 10, 10);

            // Vertical orientation
            setOrientation(VERTICAL);

            // Message
            messageView.setTextSize(18f);
            messageView.setPadding(0, 0, 0, 10);
            addView(messageView);

            // create buttons holding container
            LinearLayout buttonContainer = new LinearLayout(DialogActivity.this);
            // The container spans the full width so that the weighted buttons can divide it.
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            buttonContainer.setLayoutParams(params);

            // Horizontal orientation
            buttonContainer.setOrientation(HORIZONTAL);

            // buttons
            LinearLayout.LayoutParams grandchildParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Equal weights share the row evenly among visible buttons; GONE buttons take no
            // space. Two visible buttons therefore get half the width each.
            grandchildParams.weight = 1.0f;
            buttonContainer.addView(yesButton);
            // The three buttons share one LayoutParams instance, so changing it affects all of
            // them.
            yesButton.setLayoutParams(grandchildParams);
            buttonContainer.addView(noButton);
            noButton.setLayoutParams(grandchildParams);
            buttonContainer.addView(cancelButton);
            cancelButton.setLayoutParams(grandchildParams);

            // add buttons
            addView(buttonContainer);

            return this;
        }

        /**
         * Set button labels.
         * @return the view being built
         */
        private DialogView setLabels(){
            // The localized defaults are set first, and the custom text may then overwrite the YES
            // label.
            yesButton.setText(localize(YES_MESSAGE));
            noButton.setText(localize(NO_MESSAGE));
            cancelButton.setText(localize(CANCEL_MESSAGE));

            // apply custom message if any
            if(controller != null && controller.getMessage() != null && controller.getMessage().length() >= 1){
                // Only the YES label can be customized. A null or empty message keeps the
                // localized label.
                yesButton.setText(controller.getMessage());
            }

            return this;
        }

        /**
         * Bind click listeners.
         *
         * @return the view being built
         */
        private DialogView bindClickListeners(){

            yesButton.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    finishWithYes();
                }
            });

            noButton.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    finishWithNo();
                }
            });

            cancelButton.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                   finishWithCancel();
                }
            });

            return this;
        }

        /**
         * Apply visibility for buttons.
         *
         * @return the view being built
         */
        private DialogView applyVisibility(){
            // hide buttons if they are not needed
            if(controller != null && !controller.hasYesAction()){
                // With a null controller YES stays visible while NO and CANCEL are hidden, so only
                // YES is shown.
                yesButton.setVisibility(View.GONE);
            }
            // hide buttons if they are not needed
            if(controller == null || !controller.isDismissable()){
                // NO depends on the dismissable flag, not on whether a NO action exists.
                noButton.setVisibility(View.GONE);
            }
            if(controller == null || !controller.hasCancelAction()){
                // CANCEL is shown only when a cancel action is assigned.
                cancelButton.setVisibility(View.GONE);
            }
            return this;
        }

        public TextView getMessageView() {
            return messageView;
        }
    }

    /**
     * Controller coordinating the DialogActivity and the business layer.
     * The activity is responsible to display the layout, the controller is responsible
     * to display the message to the user (at least through the title) and to dispatch the
     * calls.
     */
    public static class DialogController {

        /**
         * Calledback when the activity is dismissed.
         */
        private DialogCallback dismissCallback = null;

        /**
         * Action invoked when the dialog is closed without a button being pressed.
         */
        private DialogAction defaultAction = null;

        /**
         * Action invoked when the user presses the YES button.
         */
        private DialogAction yesAction = null;

        /**
         * Action invoked when the user presses the NO button.
         */
        private DialogAction noAction = null;

        /**
         * Action invoked when the user presses the CANCEL button.
         */
        private DialogAction cancelAction = null;

        /**
         * Custom text to display in the yes button instead of Yes.
         */
        private String message = null;

        /**
         * The title displayed in the dialog.
         */
        private final String title;

        /**
         * Is the dialog dismissable? i.e. does it handle the NO
         * flag or not?
         */
        private boolean dismissable = false;

        /**
         * Create a new dialog controller.
         *
         * @param title the message to display as the view's title.
         */
        public DialogController(String title){
            this.title = title;
            // NO stays hidden unless setDismissable(true) is called.
            this.dismissable = false;
        }

        /**
         * Notify that the activity was dismissed.
         */
        public void notifyDismissed(){
            if(dismissCallback != null){
                dismissCallback.dismiss();
            }
        }

        /**
         * Is the dialog dismissable?
         *
         * @return the flag value
         */
        public boolean isDismissable() {
            return dismissable;
        }

        /**
         * Set the custom message to display in the YES button.
         *
         * @param message the message to display
         */
        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Get the custom message to display in the YES button.
         *
         * @return the message, null if not defined
         */
        public String getMessage(){
            return message;
        }

        /**
         * Get the title shown in the dialog.
         *
         * @return the title
         */
        public String getTitle(){
            return title;
        }
        
        /**
         * Set to false to prevent the NO action to be available
         *
         * @param dismissable the flag value
         */
        public void setDismissable(boolean dismissable) {
            this.dismissable = dismissable;
        }

        /**
         * Call the action assigned to default actionIndex.
         */
        public void notifyDefault(){
            if(defaultAction != null){
                defaultAction.perform();
            }

            // alwaysAction runs after the outcome-specific action on every path except YES.
            if(alwaysAction != null){
                alwaysAction.perform();
            }
        }

        /**
         * Action invoked whenever the user does not press the YES button.
         */
        private DialogAction alwaysAction = null;

        /**
         * Set the action to call when the user presses yes.
         *
         * @param yesAction the action to call
         */
        public void setYesAction(DialogAction yesAction) {
            this.yesAction = yesAction;
        }

        /**
         * Set the action to call whenever the user does not press yes.
         *
         * @param alwaysAction the action to call
         */
        public void setAlwaysAction(DialogAction alwaysAction) {
            this.alwaysAction = alwaysAction;
        }

        /**
         * Call the action assigned to the yes actionIndex.
         */
        public void notifyYes(){
            // YES is the only outcome that skips alwaysAction.
            if(yesAction != null){
                yesAction.perform();
            }
        }

        /**
         * Call the action assigned to the no actionIndex.
         */
        public void notifyNo(){
            if(noAction != null){
                noAction.perform();
            }
            if(alwaysAction != null)
                alwaysAction.perform();
        }

        /**
         * Call the action assigned to the cancel actionIndex.
         */
        public void notifyCancel(){

            if(cancelAction != null){
                cancelAction.perform();
            }
            if(alwaysAction != null)
                alwaysAction.perform();
        }

        /**
         * Interface used to handle the call to the DialogController's listener.
         */
        public interface DialogCallback {

            /**
             * Handles the call to the callback once the DialogActivity is dismissed.
             */
            void dismiss();
        }

        /**
         * Interface used to handle the call to the DialogController's actions.
         */
        public interface DialogAction {

            /**
             * Perform the operation.
             */
            void perform();
        }

        /**
         * Does this controller have a YES action assigned?
         *
         * @return true if it has one, false otherwise.
         */
        public boolean hasYesAction() {
            // applyVisibility uses this to hide the YES button when no YES action is set.
            return yesAction != null;
        }

        /**
         * Does this controller have a CANCEL action assigned?
         *
         * @return true if it has one, false otherwise.
         */
        public boolean hasCancelAction() {
            // applyVisibility uses this to decide whether the CANCEL button is shown.
            return cancelAction != null;
        }
    }
}
