/*
 * Models a notification with a type, a non-empty message, a posting time and a mutable read flag,
 * which can be executed, serialized to XML, written to a parcel and ordered by posting time.
 * Executing a "persistent" notification offers it to the notifications manager and falls back to a
 * long toast when the manager refuses it; any other type goes straight to a toast. Instances are
 * built only through the private constructor, reached from the Parcelable CREATOR or the nested
 * XML parser. Both paths rely on the constructor to replace a null posting time with the current
 * time and to reject an empty message.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.XmlMarshallable;
import unnamed.XmlUtil;

/**
 * An action that tells the library to display a notification message to the
 * user.
 * <p/>
 * When executed, a notification whose type is "persistent" is first handed to
 * the notifications manager; if it is not handled there, or if the notification
 * is not persistent, the message is shown as a long toast.
 */
public final class NotificationAction extends Action implements XmlMarshallable, Comparable<NotificationAction> {

  private static final String CLASS_NAME = NotificationAction.class.getName();

  private final String type;
  private final String message;
  private final Date postingTime;
  private boolean read;

  /**
   * Creates an action with the supplied information.
   * @param title the type of the notification
   * @param message the message of the notification
   * @param postingTime the posting time of the notification
   * @param read the notification read state
   */
  private NotificationAction(String title, String message, Date postingTime, boolean read) {

    this.type = title;
    this.message = message;
    // A null posting time, as when the XML has no postingTime tag, becomes the moment of
    // construction, so getPostingTime and compareTo never see null.
    this.postingTime = postingTime == null ? Calendar.getInstance().getTime() : postingTime;
    this.read = read;

    validate();
  }

  /**
   * Validates the action internal state.
   */
  private void validate() {
    // Both the parcel and XML paths end here, so a notification with a missing or empty message
    // can't be created; the type is not checked and may be null.
    if (message == null || message.length() <= 0) throw new IllegalArgumentException("Message can't be null or empty");
  }

  @Override
  public int compareTo(NotificationAction action) {
    // Subtracts this time from the other's, which orders newest first: with this at 1000 ms and
    // the other at 3000 ms the difference is 2000 and the result is 1, placing this after the
    // newer one.
    final long postingTimeInMs = action.postingTime.getTime() - postingTime.getTime();

    if (postingTimeInMs == 0) {
      return 0;
    } else {
      // Dividing by the absolute value reduces the long difference to 1 or -1, which avoids the
      // overflow a direct cast of a large millisecond gap to int could cause.
      return (int)(postingTimeInMs / Math.abs(postingTimeInMs));
    }
  }

  @Override
  public void execute(ManagerHub manager, ActionHandler handler) throws ActionException {
    // The comparison ignores case, and a null type takes the toast path because equalsIgnoreCase
    // returns false for null.
    if("persistent".equalsIgnoreCase(type)){
      // A false result means the manager did not keep the notification, so the user still sees the
      // message as a toast.
      if(!manager.getNotificationsManager().addNotification(this)){
        manager.showLongToast(message);
      }
    }else{
        manager.showLongToast(message);
    }
  }

  // Accessors
  public String getMessage() { return message; }
  public Date getPostingTime() { return postingTime; }
  public boolean isRead() { return read; }
  /**
   * The only setter; read is the one field left non-final so it can change after construction.
   */
  public void setRead(boolean read) { this.read = read; }

  @Override
  public void marshall(XmlSerializer serializer) throws IOException {
    serializer.startTag(null, "notification");

    XmlUtil.writeTag(serializer, "type", type, false);
    XmlUtil.writeTag(serializer, "message", message, true);
    // Posting time is written as epoch milliseconds.
    XmlUtil.writeTag(serializer, "postingTime", postingTime.getTime(), false);

    serializer.endTag(null, "notification");
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public NotificationAction createFromParcel(Parcel source) {
      return readParcel(source);
    }

    public NotificationAction readParcel(Parcel source) {
      final String type = source.readString();
      final String message = source.readString();
      final Date postingTime = new Date(source.readLong());
      // The flag was written as the int 1 or 0; any value other than 1 reads as false. These reads
      // must stay in the same order as the writes in writeToParcel.
      final boolean read = source.readInt() == 1;

      return new NotificationAction(type, message, postingTime, read);
    }

    @Override
    public NotificationAction[] newArray(int size) {
      return createArray(size);
    }

    public NotificationAction[] createArray(int length) {
      return new NotificationAction[length];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type);
    dest.writeString(message);
    dest.writeLong(postingTime.getTime());
    dest.writeInt(read ? 1 : 0);
  }

  /**
   * A parser used to create notification models from XML data.
   */
  public static class NotificationParser extends ModelParser {

    public NotificationParser() {
      super(NotificationAction.class);
    }

    protected NotificationAction parseNotification(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
      String title = null;
      String message = null;
      Date postingTime = null;
      boolean read = false;
      boolean done = false;
      boolean containsTag = false;

      // Read tags
      while (!done && xpp.next() != XmlPullParser.END_DOCUMENT) {

        // Start tags
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            String tag = xpp.getName();

            // The first notification start tag is only noted; a later one fails this test and
            // falls through to skipElement like any unknown element.
            if ("notification".equals(tag) && !containsTag) {
              containsTag = true;
            } else if("type".equals(tag)) {
              title = xpp.nextText();
            } else if ("message".equals(tag)) {
              message = xpp.nextText();
            } else if ("postingTime".equals(tag)) {
              postingTime = XmlUtil.parseDate(xpp.nextText(), "Posting time");
            } else if ("read".equals(tag)) {
              read = XmlUtil.parseBoolean(xpp.nextText());
            } else  {
              skipElement(xpp, tag);
            }

            break;
          case XmlPullParser.END_TAG:
            // Nested notification elements are skipped whole, so the first notification end tag
            // seen here closes the enclosing element.
            if ("notification".equals(xpp.getName())) {
              done = true;
            }
            break;
        }
      }

      // Unset fields are still null or false here; the constructor then fills in a null posting
      // time and rejects a missing message.
      return new NotificationAction(title, message, postingTime, read);
    }

    @Override
    protected Object parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
      return parseNotification(xpp);
    }
  }
}
