/*
 * Keeps the user's notifications in a list, with newly added ones first, and mirrors each as an
 * XML entry in the file registry under a unique key stored in notificationKeys. Public methods
 * first call startLoading, which starts one background thread to fill the list from storage and
 * returns without waiting for it. Adding, removing or clearing entries schedules a single delayed
 * listener callback, and an added notification can show a one-time toast until resetPrompt is
 * called. The notifications list is the lock for the list, the key map and the storage writes.
 */
package unnamed;

import android.content.SharedPreferences;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;
import com.dorbetra.lmclientlibrary.android.exceptions.FileException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

public class NotificationStore extends AppAccess {

    public interface Listener {
        boolean allowsPrompt();

        void onTimerFired();
    }

    private static final String TAG = NotificationStore.class.getName();
    /**
     * Static, so one listener is shared by every instance.
     */
    private static Listener listener = null;
    private final Object loadLock = new Object();
    private final Object threadLock = new Object();
    private final Object timerLock = new Object();
    private final List notifications = new ArrayList();
    private final Map notificationKeys = new HashMap();
    private Timer timer;
    private Thread notifierThread;
    private Thread loaderThread;
    private boolean loaded = false;
    private boolean promptShown = false;

    public static void setListener(Listener listener) {
        NotificationStore.listener = listener;
    }

    /**
     * Combines the posting time with a random int and retries while the key is taken, so each
     * returned key is unused in the registry at the time of the check.
     */
    private String newNotificationKey(NotificationAction action) {
        FileRegistry registry = getManagers().getFileManager();

        String key;
        do {
            key = "notification_" + action.getPostingTime().getTime() + "-" + EnforcementManager.RANDOM.nextInt();
        } while (registry.hasEntry(key));

        return key;
    }

    /**
     * Snapshots the unread notifications under the lock, then marks each one read and rewrites its
     * entry. On the first failure it stops and returns false without clearing the prompt count;
     * items already rewritten stay read.
     */
    private boolean saveRead() {
        boolean success = false;
        Collection changes = new ArrayList();

        synchronized (notifications) {
            for (Object notification : notifications) {
                NotificationAction notificationAction = (NotificationAction) notification;
                if (!notificationAction.isRead()) {
                    changes.add(notificationAction);
                }
            }
        }

        FileRegistry fileRegistry = getManagers().getFileManager();

        try {
            for (Object change : changes) {
                NotificationAction action = (NotificationAction) change;
                synchronized (notifications) {
                    action.setRead(true);
                    fileRegistry.writeBytes((String) notificationKeys.get(action),
                            XmlUtil.toBytes(action), false);
                }
            }

            this.clearPromptCount();
            success = true;
        } catch (IOException | XmlPullParserException | FileException ex) {
        }

        return success;
    }

    /**
     * Only one loader runs at a time, and none starts once loading has finished; the loader clears
     * its own reference when it is done.
     */
    private NotificationStore startLoading() {
        synchronized (loadLock) {
            if (!loaded && loaderThread == null) {
                loaderThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadNotifications();
                        loaderThread = null;
                    }
                });
                loaderThread.start();
            }

            return this;
        }
    }

    /**
     * Keys are listed and the list is cleared under the lock, but each entry is then read
     * separately and checked again with hasEntry, since it may be removed between listing and
     * reading. Unreadable entries are skipped, and loaded is still set at the end.
     */
    private void loadNotifications() {
        FileRegistry storage = getManagers().getFileManager();

        List keys;
        synchronized (notifications) {
            keys = storage.listKeys("notification_");
            notifications.clear();
            notificationKeys.clear();
            if (keys.isEmpty()) {
                this.loaded = true;
                return;
            }
        }

        NotificationAction.NotificationParser parser = new NotificationAction.NotificationParser();
        for (Object key1 : keys) {
            String key = (String) key1;

            try {
                NotificationAction notification;

                synchronized (notifications) {
                    if (!storage.hasEntry(key)) {
                        continue;
                    }

                    notification = (NotificationAction) XmlUtil.parseBytes(storage.readBytes(key, false), parser);
                    notifications.add(notification);
                    this.notificationKeys.put(notification, key);
                }

                // Runs after each loaded entry, but calls made while a callback is pending share
                // that one callback.
                scheduleClear();
            } catch (IOException e) {
            } catch (ValidationException e) {
            } catch (FileException e) {
            }
        }

        synchronized (notifications) {
            Collections.sort(notifications);
        }
        this.loaded = true;
    }

    private boolean canShowPrompt() {
        return listener != null ? listener.allowsPrompt() : true;
    }

    /**
     * At most one timer exists: while one is pending, further calls schedule nothing, so a burst
     * of changes gives one onTimerFired call about 2000 ms after the first change.
     */
    private NotificationStore scheduleClear() {
        synchronized (timerLock) {
            if (timer != null) {
                return this;
            } else {
                timer = new Timer();
            }
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (timerLock) {
                    if (listener != null) {
                        listener.onTimerFired();
                    }

                    // Stopped and cleared inside the callback so that the next call creates a new Timer.
                    timer.cancel();
                    timer = null;
                }
            }
        }, 2000L);
        return this;
    }

    private SharedPreferences getPrefs() {
        // Mode 0 is the private mode, so only this app can read these preferences.
        return getApplicationContext().getSharedPreferences(EnforcementManager.PACKAGE_NAME, 0);
    }

    private void clearPromptCount() {
        this.getPrefs().edit().remove("notifications.numberOfPrompts").commit();
    }

    /**
     * Returns a copy, so callers can iterate while the store changes.
     */
    public List getNotifications() {
        this.startLoading();
        synchronized (notifications) {
            return new ArrayList(notifications);
        }
    }

    public boolean addNotification(NotificationAction action) {
        boolean success = true;
        if (action == null) {
            throw new IllegalArgumentException("Display notification action can't be null");
        } else {
            startLoading();
            String key = newNotificationKey(action);

            try {
                byte[] cached = XmlUtil.toBytes(action);
                synchronized (notifications) {
                    // The entry is written before the in-memory add, so a failed write leaves the
                    // list unchanged.
                    getManagers().getFileManager().writeBytes(key, cached, false);
                    notifications.add(0, action);
                    notificationKeys.put(action, key);
                }

                scheduleClear();
                // The toast appears at most once until resetPrompt. If the listener refuses
                // prompts, promptShown is still set, so no toast appears later even if prompts
                // become allowed.
                if (!promptShown && canShowPrompt()) {
                    promptShown = true;
                    getManagers().showLongToast(translate("notifications_unread|You have unread notifications. Please manage your license from the menu to read them."));
                } else if (!canShowPrompt()) {
                    promptShown = true;
                }

            } catch (IOException | XmlPullParserException | FileException e) {
                success = false;
            }

            return success;
        }
    }

    public boolean hasUnread() {
        this.startLoading();
        synchronized (notifications) {
            for (Object notification : notifications) {
                NotificationAction action = (NotificationAction) notification;
                if (!action.isRead()) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean removeNotification(NotificationAction action) {
        this.startLoading();
        // The storage entry must be deleted before the item leaves the list and the key map, so a
        // failed delete leaves both unchanged.
        if (!this.notifications.contains(action)) {
            return false;
        } else {
            String key = (String) notificationKeys.get(action);
            synchronized (notifications) {
                if (!getManagers().getFileManager().deleteEntry(key)) {
                    return false;
                }

                notifications.remove(action);
                notificationKeys.remove(action);
            }

            scheduleClear();
            return true;
        }
    }

    /**
     * Does nothing when the list is empty, and starts no second writer while one is running.
     */
    public void persistReadAsync() {
        startLoading();
        if (!notifications.isEmpty()) {
            synchronized (threadLock) {
                if (notifierThread == null) {
                    notifierThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationStore.this.saveRead();
                            NotificationStore.this.notifierThread = null;
                        }
                    });

                    notifierThread.start();
                }
            }
        }
    }

    /**
     * Removes items one at a time, and an item whose storage entry is already gone is simply
     * dropped. If a delete fails it returns false and keeps that item and the later ones, and it
     * schedules the callback only if an earlier item was removed.
     */
    public boolean clearAll() {
        this.startLoading();
        boolean success;
        if (notifications.isEmpty()) {
            success = true;
        } else {
            FileRegistry fileRegistry = getManagers().getFileManager();
            synchronized (notifications) {
                notifications.size();
                boolean cleared = false;

                // cleared becomes true after each completed pass, so it shows whether any item has
                // been removed.
                for (Iterator iterator = notifications.iterator(); iterator.hasNext(); cleared = true) {
                    NotificationAction action = (NotificationAction) iterator.next();
                    String key = (String) this.notificationKeys.get(action);
                    if (fileRegistry.hasEntry(key) && !fileRegistry.deleteEntry(key)) {
                        if (cleared) {
                            this.scheduleClear();
                        }
                        return false;
                    }

                    iterator.remove();
                    notificationKeys.remove(action);
                }
            }

            this.scheduleClear();
            success = true;
        }

        return success;
    }

    public void resetPrompt() {
        promptShown = false;
    }
}
