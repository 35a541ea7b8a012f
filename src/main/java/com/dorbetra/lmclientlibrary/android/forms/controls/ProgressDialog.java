/*
 * A dialog with no window title that shows a title, a progress spinner and a message. The
 * constructor uses the application's "conversation_loading" layout when the manager resolves it,
 * and builds an LMView in code otherwise; it also builds an LMView if inflating that layout
 * throws. Title and message reach the screen only through LMView's text views, so with the
 * application layout the title is dropped and the message is only stored. The message gains a
 * percentage suffix when progress lies between 0 and 100.
 */
package com.dorbetra.lmclientlibrary.android.forms.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.ManagerHub;
import unnamed.Messages;

public class ProgressDialog extends Dialog {
    /**
     * A vertical layout with the title text on top, then a centered horizontal row holding the
     * progress bar to the left of the message.
     */
    class LMView extends LinearLayout {
        /**
         * These initializers read the enclosing dialog's context field, so it must be assigned
         * before any LMView is built, as the dialog constructor does first.
         */
        private final LinearLayout row = new LinearLayout(context);
        private final ProgressBar progressBar = new ProgressBar(context);
        private final TextView messageText = new TextView(context);
        private final TextView titleText = new TextView(context);
        
        public LMView() {
            super(context);
            
            row.addView(progressBar);
            row.addView(messageText);
            
            addView(titleText);
            addView(row);
            
            styleViews();
        }

        private void styleViews() {
            setOrientation(VERTICAL);
            
            row.setGravity(Gravity.CENTER);
            row.setOrientation(HORIZONTAL);
             
            titleText.setTextSize(18.0f);
            titleText.setPadding(10, 10, 10, 20);
            titleText.setTextColor(context.getResources().getColor(android.R.color.primary_text_dark));
            
            messageText.setPadding(0, 10, 10, 10);
            messageText.setTextColor(context.getResources().getColor(android.R.color.secondary_text_dark));
            progressBar.setPadding(10, 10, 10, 10);
        }
        
        public TextView getMessageView() {
            return messageText;
        }
        
        public TextView getTitleView() {
            return titleText;
        }
    }
    
    private Context context;
    private LMView view;
    
    private TextView messageView;
    private TextView titleView;
    
    private CharSequence message;
    private int progress;
    
    public ProgressDialog(Context context, ManagerHub manager) {
        super(context);
        
        this.context = context;
        
        // Any value outside 0 to 100 leaves the percentage off the message.
        progress = -1;
        
        // Must run before setContentView, which both branches below call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Integer layoutId = manager.getResourceId("layout", "conversation_loading");
        
        if (layoutId != null) {
            setContentLayout(layoutId);
        } else {
            createView();
        }
        
        setTitle(Messages.translate(context, "server_operation_title|License Server"));
        setMessage(Messages.translate(context, "common_please_wait|Please wait..."));
    }
    
    private void createView() {
        view = new LMView();
        messageView = view.getMessageView();
        titleView = view.getTitleView();
        
        setContentView(view);
    }
    
    private void setContentLayout(int layoutId) {
        try {
            setContentView(layoutId);
        } catch (Exception ignored) {
            createView();
        }
    }
    
    private void updateMessage() {
        // The application's own layout shows none of these texts.
        if (messageView == null) {
            return;
        }
        if (progress >= 0 && progress <= 100) {
            // With message "Please wait..." and progress 40, this shows "Please wait... (40%)".
            messageView.setText(message + " (" + progress + "%)");
        } else {
            messageView.setText(message);
        }
    }
    
    public void setMessage(String message) {
        this.message = message;
        
        updateMessage();
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // Dialog's own title bar is hidden by FEATURE_NO_TITLE, so the text goes only to LMView's
        // title, and nothing is shown when the application layout is in use.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
