/*
 * Detects when the server locale reported by I18n differs from the one last stored under
 * "current_locale", and then posts an update request to the locale/update REST endpoint.
 * refreshAsync runs checkLocale on a background thread, at most one at a time and only once a
 * rights object exists. updateFromServer is throttled: it is skipped while a request is running or
 * while the last attempt falls within the refresh interval. A successful response stores the new
 * locale and clears lastUpdate; the task's onFinished clears the running flag.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.FileException;
import com.dorbetra.lmclientlibrary.android.i18n.I18n;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpStatus;

public class LocaleUpdater extends AppAccess {
  private static final String TAG = LocaleUpdater.class.getName();
  
  private boolean updating = false;
  private final Object localeLock = new Object();
  private final Object dateLock = new Object();
  private Date lastUpdate;
  
  private final Object threadLock = new Object();
  private Thread updateThread;
  
  private void updateFromServer(final Locale locale) {
    final long refreshInterval = getRefreshInterval();
    
    synchronized (dateLock) {
      // The checks and the flag and timestamp updates all happen under dateLock, so two racing
      // callers cannot both post a request.
      if (isFresh() || updating) {
        return;
      }
      
      updating = true;
      lastUpdate = Calendar.getInstance().getTime();
    }
    
    final AsyncClient client = new AsyncClient();
    
    final String url = UrlBuilder.restEndpoint()
        .appendSegment("locale")
        .appendSegment("update")
        .toString();
    
    DateAwareHandler handler = new DateAwareHandler(getManagers()) {
      @Override
      protected void handleResponse(CommResponse response) {
        synchronized (localeLock) {
          storeLocale(locale);
        }
        
        synchronized (dateLock) {
          // Clearing the timestamp after success lifts the throttle, so a later locale change is
          // sent without waiting out the interval.
          lastUpdate = null;
        }
      }
    };
    
    final ClientContext clientContext = getManagers().getContextManager().buildContext();
    
    final UpdateLocaleRequest request = new UpdateLocaleRequest(clientContext);
    final HttpEntityProvider entityProvider = new XmlRequestBody(request);
    
    handler.setShowErrors(false);
    client.setRequireData(false);
    client.setStatusCode(HttpStatus.SC_OK);
    
    ServerTask task = new ServerTask(getManagers(), client, handler) {
          
      @Override
      protected void doWork() throws Exception {
        client.postAsync(url, entityProvider, null, handler);
      }

      @Override
      public void onFinished() {
        super.onFinished();

        synchronized (dateLock) {
          updating = false;
        }
      }
    };
    task.execute();
  }
  
  private void checkLocale() {
    final Locale locale = I18n.getServerLocale();
    final String oldLocale;
    synchronized (localeLock) {
      if (!hasStoredLocale()) {
        // On the first run the current server locale is only recorded; no request is sent.
        storeLocale(locale);
        return;
      } else {
        oldLocale = getStoredLocale();
      }
    }
    
    // If reading the stored value failed, oldLocale is null and the comparison treats it as a
    // change.
    if (!locale.toString().equals(oldLocale)) {
      // Locale changed on the server
      updateFromServer(locale);
    }
  }
  
  private void storeLocale(Locale locale) {
    try {
      getManagers().getFileManager().writeString("current_locale", locale.toString());
    } catch (FileException fe) {
    }
  }
  
  /**
   * Checks if the last update was recent enough to skip refreshing the locale.
   * 
   * @return True if the last update was recent enough that the locale does not need to be checked again.
   */
  private boolean isFresh() {
    boolean result = false;
    
    if (lastUpdate != null) {
      final long refreshInterval = getRefreshInterval();  
      // Example: lastUpdate at 1000000 ms and now at 2800000 ms gives 1800000, which is below the
      // default 3600000, so the locale counts as fresh and the update is skipped.
      if ((Calendar.getInstance().getTime().getTime() - lastUpdate.getTime()) < refreshInterval) {
        result = true;
      }
    }
    
    return result;
  }
  
  private long getRefreshInterval() {
    final RightsObject rightsObject = getManagers().getRightsManager().getRightsObject();
    if (rightsObject == null || rightsObject.getPolicy().getLocaleUpdateCooldown() == null) {
      // Falls back to one hour when there is no rights object or its policy gives no cooldown.
      return 3600000L;
    } else {
      return rightsObject.getPolicy().getLocaleUpdateCooldown().longValue();
    }
  }
  
  private String getStoredLocale() {
    try {
      return getManagers().getFileManager().readString("current_locale");
    } catch (FileException fe) {
    }
    
    return null;
  }
  
  private boolean hasStoredLocale() {
    return getManagers().getFileManager().hasEntry("current_locale");
  }
  
  // Public methods
  
  public void refreshAsync() {
    if (getManagers().getRightsManager().hasRightsObject()) {
      synchronized (threadLock) {
        if (updateThread == null) {
          updateThread = new Thread(new Runnable() {

            @Override
            public void run() {
              try {
                checkLocale();
                // The thread clears its own reference when it finishes, whether checkLocale
                // returned or threw an Exception, so the next refreshAsync can start a new thread.
                synchronized (threadLock) {
                  updateThread = null;
                }
              } catch (Exception e) {
                synchronized (threadLock) {
                  updateThread = null;
                }
              }
            }
          });
          updateThread.start();
        }
      }
    }
  }
}
