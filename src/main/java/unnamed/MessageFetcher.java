package unnamed;

import android.util.Log;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.FileException;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

/**
 * Posts to the "messages/unread" endpoint with the last acknowledgment date, then executes the
 * returned actions. A Timer repeats this at the policy interval.
 */
public class MessageFetcher extends AppAccess {
  private static final String TAG = MessageFetcher.class.getName();
  
  /**
   * Static, so the last fetch time is shared by all instances.
   */
  private static Date lastFetch = null;
  
  /**
   * No-op callback used for timer-driven fetches, where no caller waits for the result.
   */
  private Callback callback = new Callback() {
      @Override
      public void onSuccess() {
        
      }
      
      @Override
      public void onError(Exception e) {
        
      }
    };
  private Timer timer;
  private TimerTask timerTask;
  private final Object timerLock = new Object();
  private final Object fetchLock = new Object();
  private final Object ackLock = new Object();
  private Long intervalMillis;
  private Date acknowledgedDate;
  private boolean fetching = false;
  
  private void startTimer(long delay) {
    timer = new Timer();
    timerTask = new TimerTask() {
        @Override
        public void run() {
          fetchMessages(callback);
        }
      };
    // The interval in use is kept so rescheduleIfIntervalChanged() can detect a policy change.
    intervalMillis = getIntervalMillis();
    timer.schedule(timerTask, delay, intervalMillis.longValue());
  }
  
  private void handleResponse(Callback callback, CommResponse commResponse) {
    // Any response clears the acknowledgment, including 304.
    clearAcknowledgment();
    StatusLine line = commResponse.getResponse().getStatusLine();
    // 304 means nothing new arrived: success is reported without executing actions.
    if (line != null && line.getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {
      if (callback != null) {
        callback.onSuccess();
      }
    } else {
      final ActionList actions = (ActionList)commResponse.getHandler().getData();
      executeActions(actions, callback);
    }
  }
  
  private void handleError(Callback callback, Exception e) {
    if (callback != null) {
      callback.onError(e);
    }
  }
  
  private void executeActions(final ActionList actions, Callback callback) {
    try {
      // On ActionException neither callback method runs.
      actions.execute(getManagers(), null);
      if (callback != null) {
        callback.onSuccess();
      }
    } catch (ActionException ae) {
    }
  }
  
  private Date loadAcknowledgment() {
    final FileRegistry fileRegistry = getManagers().getFileManager();
    
    Date result = null;
    try {
      final String timestamp = fileRegistry.readString("messages_acknowledgment");
      // The timestamp is stored as epoch milliseconds in decimal, for example "1000" becomes new
      // Date(1000). A missing, unreadable or unparsable value yields null.
      result = new Date(Long.parseLong(timestamp));
    } catch (NumberFormatException nfe) {
    } catch (FileException fe) {
    }
    
    return result;
  }
  
  private void restartTimer() {
    cancelTimer();
    // Fetches now, then schedules the next run a full interval later, so the restart does not
    // cause a second immediate fetch.
    fetchMessages(callback);
    startTimer(getIntervalMillis());
  }
  
  private void cancelTimer() {
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }
  }
  
  private void scheduleImmediate() {
    startTimer(0);
  }
  
  private Long getIntervalMillis() {
    final RightsObject rightsObject = getManagers().getRightsManager().getRightsObject();
    if (rightsObject == null) {
      // Defaults to 45000 ms when there is no rights object or the policy sets no interval.
      return 45000L;
    } else {
      final Long intervalMillis = rightsObject.getPolicy().getMessagesDownloadInterval();
      return intervalMillis != null ? intervalMillis : 45000L;
    }
  }
  
  // Public methods
  
  public void fetchIfDue() {
    synchronized (fetchLock) {
      // The first call starts the timer with an immediate fetch. Once a timer exists and lastFetch
      // is null, nothing happens.
      if (timer == null) {
        scheduleImmediate();
      } else if (lastFetch != null) {
        final Date now = getManagers().getTimeManager().getCurrentTime();
        final Long elapsed = now.getTime() - lastFetch.getTime();
        final long intervalMillis = getIntervalMillis();
        
        // Restart when the clock isn't synced, the last fetch lies in the future or a fetch is overdue
        if (!getManagers().getTimeManager().isClockSynced()) {
          restartTimer();
        } else if (lastFetch.after(now)) {
          restartTimer();
        } else if (elapsed > intervalMillis + 15000) {
          restartTimer();
        }
      }
    }
  }
  
  public void fetchMessages(final Callback callback) {
    final LicenseStore rightsManager = getManagers().getRightsManager();
    // Without a rights object, nothing is fetched and the callback is not called.
    if (rightsManager.getRightsObject() != null) {
      rightsManager.setActive(true);
    } else {
      return;
    }
    
    synchronized (timerLock) {
      // Only one fetch runs at a time. The flag is reset in onFinished().
      if (fetching) {
        return;
      } else {
        fetching = true;
      }
    }
    
    // lastFetch is taken from the device clock when the request starts, not when it finishes.
    lastFetch = Calendar.getInstance().getTime();
    
    final AsyncClient client = new AsyncClient();
    
    final String url = UrlBuilder.restEndpoint()
        .appendSegment("messages")
        .appendSegment("unread")
        .toString();
    
    final ClientContext clientContext = getManagers().getContextManager().buildContext();
    
    // May be null when nothing has been acknowledged yet.
    final Date ack = getAcknowledgment();
    
    final UnreadMessagesRequest putData = new UnreadMessagesRequest(clientContext, ack);
    final HttpEntityProvider entityProvider = new XmlRequestBody(putData);
    
    final XmlParser parser = new ActionList.ActionListParser("actions");
    
    DateAwareHandler handler = new DateAwareHandler(getManagers()) {
      @Override
      protected void handleResponse(CommResponse response) {
        MessageFetcher.this.handleResponse(callback, response);
      }

      @Override
      protected void onException(Exception e) {
        super.onException(e);
        MessageFetcher.this.handleError(callback, e);
      }
      
    };
    handler.setShowErrors(false);
    
    ServerTask task = new ServerTask(getManagers(), client, handler) {
          
      @Override
      protected void doWork() throws Exception {
        client.postAsync(url, entityProvider, parser, handler);
      }

      @Override
      public void onFinished() {
        super.onFinished();

        fetching = false;
      }
    };
    task.execute();
  }
  
  public boolean saveAcknowledgment(final Date date) {
    final String time = Long.toString(date.getTime());
    synchronized (ackLock) {
      // Dropping the cached date makes the next getAcknowledgment() reload it from file. date must
      // not be null.
      acknowledgedDate = null;
      
      try {
        getManagers().getFileManager().writeString("messages_acknowledgment", time);
        
        return true;
      } catch (FileException fe) {
        // Cannot store the messages acknowledgment on the file system
        return false;
      }
    }
  }
  
  public Date getAcknowledgment() {
    final FileRegistry fileRegistry = getManagers().getFileManager();
    
    synchronized (ackLock) {
      if (acknowledgedDate != null) {
        // A stored value has been found and not cleared
        return acknowledgedDate;
      } else if (!fileRegistry.hasEntry("messages_acknowledgment")) {
        // Either there hasn't been an acknowledgment yet, or it has been cleared
        return null;
      } else {
        // Load the acknowledgment from the file system and cache it
        acknowledgedDate = loadAcknowledgment();
        return acknowledgedDate;
      }
    }
  }
  
  /**
   * Clear the stored acknowledgment date.
   * 
   * @return True if no acknowledgment date is stored anymore, false if deleting it failed
   */
  protected boolean clearAcknowledgment() {
    final FileRegistry fileRegistry = getManagers().getFileManager();
    
    synchronized (ackLock) {
      // Clear any previous cached value
      acknowledgedDate = null;
      
      if (!fileRegistry.hasEntry("messages_acknowledgment")) {
        // The acknowledgment hasn't been saved before, so nothing to clear
        return true;
      } else if (fileRegistry.deleteEntry("messages_acknowledgment")) {
        return true;
      } else {
        return false;
      }
    }
  }
  
  protected void rescheduleIfIntervalChanged() {
    long newInterval = getIntervalMillis();
    // intervalMillis is null until the timer first starts, so nothing is rescheduled before that.
    // The Long is unboxed, so values compare numerically.
    if (intervalMillis != null && newInterval != intervalMillis) {
      Log.v(TAG, "Rescheduling messages download because current download interval " + intervalMillis
                    + " doesn't correspond to configured download interval " + newInterval);
      restartTimer();
    }
  }
  
}
