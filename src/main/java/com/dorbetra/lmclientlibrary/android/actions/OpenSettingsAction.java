/*
 * Opens one of the device's system settings screens, chosen by a string that names a SettingsType
 * constant. The value travels unchanged from the XML value attribute or from a parcel into the
 * constructor, which only checks that it is non-empty. Execute then matches it to a constant
 * without regard to case and maps that constant to the corresponding android.provider.Settings
 * intent action. Execution requires a non-null ActionHandler and starts the settings activity from
 * the application context in a new task. An unknown name, or a screen the device lacks, is
 * reported as an ActionException.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * An action that tells the library to open the device settings.
 */
public final class OpenSettingsAction extends Action {

  /**
   * Stored as received; case is folded only in toIntentAction, so the parcel carries the original
   * string.
   */
  private final String value;

  /**
   * Constant names repeat the Settings intent action field names, so an incoming value such as
   * "action_wifi_settings" matches ACTION_WIFI_SETTINGS after uppercasing.
   */
  enum SettingsType{
    ACTION_SETTINGS,
    ACTION_APN_SETTINGS,
    ACTION_LOCATION_SOURCE_SETTINGS,
    ACTION_WIRELESS_SETTINGS,
    ACTION_AIRPLANE_MODE_SETTINGS,
    ACTION_SECURITY_SETTINGS,
    ACTION_WIFI_SETTINGS,
    ACTION_WIFI_IP_SETTINGS,
    ACTION_BLUETOOTH_SETTINGS,
    ACTION_DATE_SETTINGS,
    ACTION_SOUND_SETTINGS,
    ACTION_DISPLAY_SETTINGS,
    ACTION_LOCALE_SETTINGS,
    ACTION_INPUT_METHOD_SETTINGS,
    ACTION_USER_DICTIONARY_SETTINGS,
    ACTION_APPLICATION_SETTINGS,
    ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
    ACTION_QUICK_LAUNCH_SETTINGS,
    ACTION_MANAGE_APPLICATIONS_SETTINGS,
    ACTION_SYNC_SETTINGS,
    ACTION_NETWORK_OPERATOR_SETTINGS,
    ACTION_DATA_ROAMING_SETTINGS,
    ACTION_INTERNAL_STORAGE_SETTINGS,
    ACTION_MEMORY_CARD_SETTINGS
  }

  /**
   * Creates an action with the supplied information.
   * @param value defines the setting type to open
   */
  private OpenSettingsAction(String value) {
    this.value = value;

    validate();
  }

  /**
   * Validates the action internal state.
   */
  private void validate() {
    // Only emptiness is checked; an unknown setting name is accepted here and fails later, in
    // execute.
    if (value == null || value.length() <= 0) throw new IllegalArgumentException("OpenSettings value can't be null or empty");
  }

  private String toIntentAction(){
      String intentAction;
      // Locale.ROOT keeps the uppercasing independent of the device language, so a lowercase i
      // always becomes I. valueOf throws IllegalArgumentException for a name that matches no
      // constant, and execute catches it.
      switch(SettingsType.valueOf(value.toUpperCase(Locale.ROOT))){
          case ACTION_AIRPLANE_MODE_SETTINGS:
              intentAction = android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS;
              break;
          case ACTION_APN_SETTINGS:
              intentAction = android.provider.Settings.ACTION_APN_SETTINGS;
              break;
          case ACTION_APPLICATION_DEVELOPMENT_SETTINGS:
              intentAction = android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS;
              break;
          case ACTION_APPLICATION_SETTINGS:
              intentAction = android.provider.Settings.ACTION_APPLICATION_SETTINGS;
              break;
          case ACTION_BLUETOOTH_SETTINGS:
              intentAction = android.provider.Settings.ACTION_BLUETOOTH_SETTINGS;
              break;
          case ACTION_DATA_ROAMING_SETTINGS:
              intentAction = android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS;
              break;
          case ACTION_DATE_SETTINGS:
              intentAction = android.provider.Settings.ACTION_DATE_SETTINGS;
              break;
          case ACTION_DISPLAY_SETTINGS:
              intentAction = android.provider.Settings.ACTION_DISPLAY_SETTINGS;
              break;
          case ACTION_INPUT_METHOD_SETTINGS:
              intentAction = android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS;
              break;
          case ACTION_INTERNAL_STORAGE_SETTINGS:
              intentAction = android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS;
              break;
          case ACTION_LOCALE_SETTINGS:
              intentAction = android.provider.Settings.ACTION_LOCALE_SETTINGS;
              break;
          case ACTION_LOCATION_SOURCE_SETTINGS:
              intentAction = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
              break;
          case ACTION_MANAGE_APPLICATIONS_SETTINGS:
              intentAction = android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS;
              break;
          case ACTION_MEMORY_CARD_SETTINGS:
              intentAction = android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS;
              break;
          case ACTION_NETWORK_OPERATOR_SETTINGS:
              intentAction = android.provider.Settings.ACTION_NETWORK_OPERATOR_SETTINGS;
              break;
          case ACTION_QUICK_LAUNCH_SETTINGS:
              intentAction = android.provider.Settings.ACTION_QUICK_LAUNCH_SETTINGS;
              break;
          case ACTION_SECURITY_SETTINGS:
              intentAction = android.provider.Settings.ACTION_SECURITY_SETTINGS;
              break;
          case ACTION_SETTINGS:
              intentAction = android.provider.Settings.ACTION_SETTINGS;
              break;
          case ACTION_SOUND_SETTINGS:
              intentAction = android.provider.Settings.ACTION_SOUND_SETTINGS;
              break;
          case ACTION_SYNC_SETTINGS:
              intentAction = android.provider.Settings.ACTION_SYNC_SETTINGS;
              break;
          case ACTION_USER_DICTIONARY_SETTINGS:
              intentAction = android.provider.Settings.ACTION_USER_DICTIONARY_SETTINGS;
              break;
          case ACTION_WIFI_IP_SETTINGS:
              intentAction = android.provider.Settings.ACTION_WIFI_IP_SETTINGS;
              break;
          case ACTION_WIFI_SETTINGS:
              intentAction = android.provider.Settings.ACTION_WIFI_SETTINGS;
              break;
          case ACTION_WIRELESS_SETTINGS:
              intentAction = android.provider.Settings.ACTION_WIRELESS_SETTINGS;
              break;
          default:
              intentAction = "undefined settings";
              break;
      }
      return intentAction;
  }

  @Override
  public void execute(ManagerHub manager, ActionHandler handler) throws ActionException {

    // The library must be owned by a conversation activity to execute this action
    if (handler== null) {

      throw new ActionException("Check connection actions should only be used during conversations "+
                                    "(given ConversationActivityController is null)");
    }
      Intent i;
      try {
        // Placed inside the try because an unknown name surfaces as IllegalArgumentException from
        // SettingsType.valueOf; it is rethrown as an ActionException naming the bad value.
        i = new Intent(this.toIntentAction());
      } catch (IllegalArgumentException unknown) {
        throw new ActionException("Unknown settings type : " + value);
      }
      // Required because the activity is started from the application context rather than from an
      // Activity, and Android allows that only for a new task.
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    try {
      // A device with no activity for the requested settings screen throws
      // ActivityNotFoundException, which is rethrown as an ActionException.
      manager.getApplicationContext().startActivity(i);
    } catch (ActivityNotFoundException despair) {
      throw new ActionException("The action requested is not supported by the device : " + despair);
    }
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public OpenSettingsAction createFromParcel(Parcel source) {
      return readParcel(source);
    }

    public OpenSettingsAction readParcel(Parcel source) {
      // Reads the single string written by writeToParcel; if it is null, the constructor throws.
      final String value = source.readString();

      return new OpenSettingsAction(value);
    }

    @Override
    public OpenSettingsAction[] newArray(int size) {
      return createArray(size);
    }

    public OpenSettingsAction[] createArray(int length) {
      return new OpenSettingsAction[length];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the raw value is parcelled; the intent action is worked out again from it on each
    // execute.
    dest.writeString(value);
  }

  /**
   * A parser used to create open settings action models from XML data.
   */
  public static class OpenSettingsParser extends ModelParser {

    public OpenSettingsParser() {
      super(OpenSettingsAction.class);
    }

    protected OpenSettingsAction parseOpenSettings(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {

      // The parser must be on the openSettings start tag; the setting name comes from its value
      // attribute, not from child elements.
      xpp.require(XmlPullParser.START_TAG, null, "openSettings");

      // Null when the attribute is absent, which the constructor rejects with
      // IllegalArgumentException.
      final String value = xpp.getAttributeValue(null, "value");

      // Called only after the attribute is read, because XmlPullParser exposes attributes only
      // while it is on the start tag.
      skipElement(xpp, "openSettings", false);

      return new OpenSettingsAction(value);
    }

    @Override
    protected Object parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
      return parseOpenSettings(xpp);
    }
  }

}
