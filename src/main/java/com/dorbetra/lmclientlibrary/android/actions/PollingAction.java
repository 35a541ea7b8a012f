package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.AsyncClient;
import unnamed.CommResponse;
import unnamed.DateAwareHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.ServerTask;
import unnamed.XmlParser;
import unnamed.XmlUtil;

/**
 * An action used to poll a given URL for a list of actions to execute.
 * <br/><br/>
 * A {@link PollingAction} defines three URLs:
 * <ul>
 *   <li>A polling URL used to retrieve the actions to execute;</li>
 *   <li>A success URL used to notify the server that the polling was successful;</li>
 *   <li>A failure URL used to notify the server that the polling was unsuccessful.</li>
 * </ul>
 * It also defines the number of attempts to make before considering the polling a failure and
 * the interval in milliseconds between each attempt.
 */
public final class PollingAction extends Action {

  private static final String CLASS_NAME = PollingAction.class.getName();

  public static final String TAG = "polling";

  private final String url;
  private final Integer maxTries;
  private final Long interval;
  private final String successUrl;
  private final String failureUrl;

  private int attempts;
  /**
   * The timer is replaced on each execute() and cancelled on success, on the final attempt, or
   * through cancel().
   */
  private Timer timer;

  /**
   * Creates an action with the supplied information.
   * @param url the URL to poll
   * @param maxTries the number of tries to do before considering the polling a failure
   * @param interval the interval between each retry
   * @param successUrl the URL used to notify the server that the polling was a success
   * @param failureUrl the URL used to notify the server that the polling was a failure
   */
  private PollingAction(String url, Integer maxTries, Long interval, String successUrl, String failureUrl) {
    this.url = url;
    this.maxTries = maxTries;
    this.interval = interval;
    this.successUrl = successUrl;
    this.failureUrl = failureUrl;
    validate();
  }

  /**
   * Validates the action internal state.
   */
  private void validate() {
    if (url == null || url.length() <= 0) {
      throw new IllegalArgumentException("Url can't be null or empty");
    }

    if (maxTries == null) {
      throw new IllegalArgumentException("Tries can't be null");
    } else {
      // At least one try and a positive interval are required, because Timer.schedule rejects a
      // period of zero or less.
      if (maxTries <= 0) throw new IllegalArgumentException("Tries can't be less than one");
    }

    if (interval == null) {
      throw new IllegalArgumentException("Interval can't be null");
    } else {
      if (interval <= 0) throw new IllegalArgumentException("Interval can't be less than one");
    }

    if (successUrl == null || successUrl.length() <= 0) {
      throw new IllegalArgumentException("Success URL can't be null or empty");
    }
    
    if (failureUrl == null || failureUrl.length() <= 0) {
      throw new IllegalArgumentException("Failure URL can't be null or empty");
    }
  }

  /**
   * Notifies the server that the PollingAction is in error.
   * Notice how this method may be called from a background thread.
   * @param handler the action handler used to schedule the notification to the failure URL
   */
  private void notifyFailure(ActionHandler handler) {
    if (handler != null) {
      handler.schedulePollingFor(this, failureUrl);
    }
  }

  /**
   * Polls the server to ask for a new list of Actions to execute.
   * @param manager the client callback
   * @param handler the action handler to report polling result to
   */
  private void pollOnce(final ManagerHub manager, final ActionHandler handler) {
    boolean finalAttempt = false;
    final Timer pollTimer;
    synchronized (this) {
      pollTimer = timer;
      if (pollTimer == null) return;
      // Attempts are counted before the request is sent. With maxTries 3, the polls at 0, interval
      // and 2*interval are made, and the third one is final.
      attempts++;

      // If we've reached the maximum number of tries, this is the last poll.
      if (attempts >= maxTries) {
        finalAttempt = true;
        // Cancelling on the final attempt stops further ticks. The request still goes out below, and
        // its response is still handled.
        pollTimer.cancel();
        pollTimer.purge();
      }
    }

    final AsyncClient client = new AsyncClient();

    // Execute the polling
    final XmlParser parser = new ActionList.ActionListParser();
    // The final-attempt flag is copied into a final local so the anonymous handler can capture it.
    final boolean finalFinalAttempt = finalAttempt;
    final DateAwareHandler responseHandler = new DateAwareHandler(manager) {
      @Override
      protected void handleResponse(CommResponse response) {
        if (response.getHandler() != null) {
          // A response with an action list stops the timer whatever the attempt number, so no
          // later polls run.
          synchronized (PollingAction.this) {
            if (timer != pollTimer) return;
            timer = null;
          }
          pollTimer.cancel();
          pollTimer.purge();

          // An action list was received, the polling is a success.
          handlePollingSuccess(manager, handler, (ActionList) response.getHandler().getData());

        } else {
          // An empty response before the last attempt is ignored, and the next tick retries. Only
          // the final attempt reports failure.
          if (finalFinalAttempt) {
            // The final attempt did not return an action list
            notifyFailure(handler);
          }
        }
      }

      @Override
      protected void onException(Exception ex) {
        super.onException(ex);

        // Exceptions follow the same rule: only the final attempt notifies the failure URL.
        if (finalFinalAttempt) {
          // The final attempt failed with an exception
          notifyFailure(handler);
        }
      }
    };
    responseHandler.setShowErrors(false);
    new ServerTask(manager, client, responseHandler) {
      @Override
      protected void doWork() throws Exception {
        client.getAsync(url, parser, responseHandler);
      }
    }.execute();
  }

  /**
   * Notifies the server that the polling was a success and executes the received actions.
   * This method is called in a async thread context.
   * @param manager the client callback
   * @param handler the action handler to report polling result to
   * @param actions the actions received by the poll
   */
  private void handlePollingSuccess(ManagerHub manager, ActionHandler handler, ActionList actions) {
    if (actions != null && actions.isEmpty()) {}

    try {
      // An ActionException from the received actions is dropped, so the success URL is still
      // scheduled.
      actions.execute(manager, handler);
    } catch (ActionException ex) {}

    if (handler != null) {
      handler.schedulePollingFor(this, successUrl);
    }
  }

  /**
   * Cancels the polling of this action, doing nothing
   * if already canceled or pulled successfully.
   */
  public void cancel() {
    synchronized (this) {
      if (timer != null) {
        timer.cancel();
        timer.purge();
      }
    }
  }

  @Override
  public void execute(final ManagerHub manager, final ActionHandler handler) throws ActionException {
    if (handler != null) {
      // The handler is told about the polling before the first tick, which fires with no delay.
      handler.schedulePolling(this);
    }

    // Re-executing starts a fresh attempt count and replaces any running timer, so two timers
    // never poll at once.
    synchronized (this) {
      attempts = 0;

      if (timer != null) {
        timer.cancel();
        timer.purge();
      }

      timer = new Timer();
      // Timer.schedule with a period runs with a fixed delay: the first poll happens immediately,
      // then one runs every interval milliseconds on the timer's background thread.
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          pollOnce(manager, handler);
        }
      }, 0L, interval);
    }
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public PollingAction createFromParcel(Parcel source) {
      return readParcel(source);
    }

    public PollingAction readParcel(Parcel source) {
      final String url = source.readString();
      // These reads must match writeToParcel: string, int, long, string, string. The primitives
      // are boxed and then checked by validate().
      final Integer maxTries = source.readInt();
      final Long interval = source.readLong();
      final String successUrl = source.readString();
      final String failureUrl = source.readString();
      
      return new PollingAction(url, maxTries, interval, successUrl, failureUrl);
    }

    @Override
    public PollingAction[] newArray(int size) {
      return createArray(size);
    }

    public PollingAction[] createArray(int length) {
      return new PollingAction[length];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    // Unboxing cannot hit null here, because validate() has already rejected a null maxTries or
    // interval.
    dest.writeInt(maxTries);
    dest.writeLong(interval);
    dest.writeString(successUrl);
    dest.writeString(failureUrl);
  }

  /**
   * A parser used to create polling action models from XML data.
   */
  public static class PollingParser extends ModelParser {

    public PollingParser() {
      super(PollingAction.class);
    }

    protected PollingAction parsePolling(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
      xpp.require(XmlPullParser.START_TAG, null, "polling");

      String url = null;
      Integer tries = null;
      Long interval = null;
      String successUrl = null;
      String failureUrl = null;

      boolean done = false;
      int eventType;

      // Read tags
      while (!done && (eventType = xpp.next()) != XmlPullParser.END_DOCUMENT) {

        // Start tags
        switch (eventType) {
          case XmlPullParser.START_TAG:
            String tag = xpp.getName();

            // Only these five children are used, and unknown elements are skipped whole. If a tag
            // repeats, its last value wins.
            if ("url".equals(tag)) {
              url = xpp.nextText();
            } else if ("tries".equals(tag)) {
              tries = XmlUtil.parseInteger(xpp.nextText(), "Tries");
            } else if ("interval".equals(tag)) {
              interval = XmlUtil.parseLong(xpp.nextText(), "Interval");
            } else if ("successUrl".equals(tag)) {
              successUrl = xpp.nextText();
            } else if ("failureUrl".equals(tag)) {
              failureUrl = xpp.nextText();
            } else {
              skipElement(xpp, tag);
            }
            break;

          case XmlPullParser.END_TAG:
            if ("polling".equals(xpp.getName())) {
              done = true;
            }
            break;
        }
      }

      // Any missing or invalid field makes the constructor throw IllegalArgumentException.
      return new PollingAction(url, tries, interval, successUrl, failureUrl);
    }

    @Override
    protected Object parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
      return parsePolling(xpp);
    }
  }
}
