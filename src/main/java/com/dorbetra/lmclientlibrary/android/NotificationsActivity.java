/*
 * Shows the notification history as a list and lets the user delete one entry through a long-press
 * context menu, or all entries through the options menu. The store fetched in onCreate supplies
 * the list data and performs deletions. It also calls back through a static listener when its
 * timer fires, which reloads the adapter on the UI thread. The resumed flag is set in onResume and
 * cleared on pause, stop and destroy; the listener reports it back to the store when the store
 * asks about prompting. The whole view tree is built in code, with ids chosen so that ListActivity
 * finds the list and its empty view.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;

import java.util.List;

import unnamed.ManagerHub;
import unnamed.Messages;
import unnamed.NotificationStore;

public class NotificationsActivity extends ListActivity {
    private ManagerHub managerDirectory;
    private NotificationStore notificationStore;
    /**
     * True only between onResume and the next onPause, onStop or onDestroy; the store's listener
     * reads it to decide whether prompts are allowed.
     */
    private boolean resumed;
    
    private String localize(final String key) {
        return Messages.translate(this, key);
    }
    
    /**
     * Shows a non-cancelable, indeterminate progress dialog, then clears the store on a background
     * thread. The toast with the outcome is posted to the UI thread, because clearAll's result is
     * only known on the worker thread.
     */
    private void deleteAll() {
        final ProgressDialog progress = ProgressDialog.show(this, localize("notifications_delete_all_dialog_title|Delete All Notifications"),
                localize("notifications_delete_all_dialog_message|Deleting all notifications. Please wait..."), true, false);
        
        new Thread(new Runnable() {
            public void run() {
                // A false result from clearAll selects the failure toast; true selects the success
                // toast.
                if (!notificationStore.clearAll()) {
                    managerDirectory.postToUi(new Runnable() {
                        public void run() {
                            managerDirectory.showLongToast(localize("notifications_could_not_delete_all|Your unread notifications couldn't be deleted."));
                        }
                    });
                } else {
                    managerDirectory.postToUi(new Runnable() {
                        public void run() {
                            managerDirectory.showLongToast(localize("notifications_deleted_all|All notifications were successfully deleted."));
                        }
                    });
                }
                
                // The dialog is dismissed after either toast has been queued, whatever clearAll
                // returned.
                progress.dismiss();
            }
        }).start();
    }
    
    /**
     * The index is the adapter position taken from the context menu, so it maps straight into the
     * adapter's current list; for example, long-pressing the third row passes 2.
     */
    private void deleteAt(int index) {
        deleteNotification(((NotificationsAdapter) getListAdapter()).getNotification(index));
    }
    
    /**
     * Removes the given notification and shows a toast only on failure. The adapter is reloaded in
     * both cases, so the list follows the store.
     */
    private void deleteNotification(NotificationAction data) {
        if (!notificationStore.removeNotification(data)) {
            managerDirectory.showLongToast(localize("notifications_could_not_delete|The notification couldn't be deleted."));
        }
        ((NotificationsAdapter) getListAdapter()).reload();
    }
    
    private NotificationsActivity registerListeners() {
        // Registers the context menu to react to long clicks on the list items.
        registerForContextMenu(getListView());
        // The listener is set through a static method on NotificationStore; onDestroy passes null
        // to the same method.
        NotificationStore.setListener(new NotificationStore.Listener() {
            public void onTimerFired() {
                refreshList();
            }
            
            public boolean allowsPrompt() {
                // Prompts are allowed only while this activity is not in the foreground.
                return !resumed;
            }
        });
        
        return this;
    }
    
    private NotificationsActivity refreshList() {
        // Posting keeps the adapter reload on the UI thread, whichever thread fires the store's
        // timer.
        managerDirectory.postToUi(new Runnable() {
            public void run() {
                ((NotificationsAdapter) getListAdapter()).reload();
            }
        });
        
        return this;
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast holds because the context menu is registered on the ListView, whose items
        // supply AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean used = true;
        
        switch (item.getItemId()) {
            // 11 is the id given to the Delete item in onCreateContextMenu; any other id returns
            // false, so the framework keeps dispatching.
            case 11:
               deleteAt(info.position);
               break;
            default:
                used = false;
            
        }
        
        return used;
    }
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The hub and the store must be fetched before the adapter is created, because the adapter
        // constructor reads notificationStore at once.
        managerDirectory = EnforcementManager.getManager().getManagerDirectory();
        notificationStore = managerDirectory.getNotificationsManager();
        
        // LMView supplies a ListView with id android.R.id.list, which ListActivity needs before
        // setListAdapter.
        setContentView(new LMView());
        setListAdapter(new NotificationsAdapter());

        // Registers the context menu on getListView(), so it has to run after setContentView.
        registerListeners();
        resumed = false;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 11, 10, localize("notifications_context_menu_delete|Delete"));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The options menu reuses id 11 for Delete all; onOptionsItemSelected and
        // onPrepareOptionsMenu look it up by that id.
        menu.add(0, 11, 10, localize("notifications_menu_delete_all|Delete all")).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        
        return true;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        resumed = false;
        // Clearing the static listener stops timer callbacks from reaching this destroyed
        // activity.
        NotificationStore.setListener(null);
        notificationStore.resetPrompt();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean used = true;
        
        switch (item.getItemId()) {
            case 11:
                deleteAll();
                break;
            default:
                used = false;
                
        }
        
        return used;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Delete all is enabled only when the store reports unread notifications; this is checked
        // again each time the menu is shown.
        menu.findItem(11).setEnabled(notificationStore.hasUnread());
        return true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        // Runs on every return to the foreground, after the flag has been set.
        notificationStore.persistReadAsync();
    }

    @Override
    public void onStop() {
        super.onStop();

        resumed = false;
    }
    
    /**
     * Holds a snapshot of the store's list that only reload() replaces; positions index straight
     * into it.
     */
    class NotificationsAdapter extends BaseAdapter {
        private List notifications;
        
        public NotificationsAdapter() {
            notifications = notificationStore.getNotifications();
        }
        
        private NotificationAction getNotification(int index) {
            return (NotificationAction) notifications.get(index);
        }
        
        public void reload() {
            notifications = notificationStore.getNotifications();
            notifyDataSetChanged();
        }

        public int getCount() {
            return notifications.size();
        }

        public Object getItem(int i) {
            return getNotification(i);
        }

        public long getItemId(int i) {
            // The position doubles as the item id, so ids are not stable across reloads.
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            // Builds a new row view on every call from the notification at that position, without
            // using the view passed in.
            return new NotificationView(getNotification(i));
        }
    }
    
    class NotificationsList extends ListView {
        public NotificationsList() {
            super(NotificationsActivity.this);
            configure();
        }
        
        private NotificationsList configure() {
            // ListActivity looks up its list by android.R.id.list, so this id is required.
            setId(android.R.id.list);
            
            return this;
        }
    }
    
    class NotificationView extends LinearLayout {
        private final TextView timeLabel, messageLabel;
        
        public NotificationView(NotificationAction data) {
            super(NotificationsActivity.this);
            timeLabel = new TextView(NotificationsActivity.this);
            messageLabel = new TextView(NotificationsActivity.this);
            
            // Both labels exist before buildLayout adds them; the text is bound only after the
            // layout is built.
            buildLayout().bindAction(data);
        }
        
        private NotificationView buildLayout() {
            setOrientation(VERTICAL);
            timeLabel.setTypeface(Typeface.DEFAULT_BOLD);
            addView(timeLabel);
            addView(messageLabel);
            
            return this;
        }
        
        private NotificationView bindAction(NotificationAction action) {            
            // The bold time label shows the posting time, formatted by Messages, above the message
            // text.
            timeLabel.setText(Messages.formatDateTime(NotificationsActivity.this, action.getPostingTime()));
            messageLabel.setText(action.getMessage());
            
            return this;
        }
    }
    
    class LMView extends LinearLayout {
        private final NotificationsList list;
        private final TextView emptyText;
        
        public LMView() {
            super(NotificationsActivity.this);
            list = new NotificationsList();
            emptyText = new TextView(NotificationsActivity.this);
            
            buildLayout().bindTexts();
        }
        
        private LMView buildLayout() {
            setOrientation(VERTICAL);
            // With id android.R.id.empty, ListActivity shows this text instead of the list while
            // the adapter has no items.
            emptyText.setId(android.R.id.empty);
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setTypeface(Typeface.DEFAULT_BOLD);
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            // The list wraps its content and the empty text fills the full area below it.
            addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(emptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            
            return this;
        }
        
        private LMView bindTexts() {
            // setTitle is the enclosing activity's method, so building this view also sets the
            // window title.
            setTitle(localize("notifications_title|Notifications History"));
            emptyText.setText(localize("notifications_empty|There are no notifications."));
            
            return this;
        }
    }
}
