/*
 * Wraps an encoded rights object as an action that, when executed, first decodes it to check it
 * and then passes the encoded form to the manager hub for installation. Any LMException on that
 * path is rethrown as an ActionException. Instances come from three places: the public
 * constructor, the Parcelable CREATOR, which rebuilds one from a single encoded string, and the
 * nested XML parser, which reads an installRightsObject element and hands its encodedRightsObject
 * child to a sub parser. Every path ends in the constructor, so the non-null check runs for each
 * instance.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.LMException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.EncodedRightsObject;
import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * An action that tells the library to install rights object into the license
 * manager.
 */
public class InstallRightsObjectAction extends Action {

  private static final String CLASS_NAME = InstallRightsObjectAction.class.getName();

  /**
   * Non-null once constructed; it is the action's only state and the only value written to a
   * parcel.
   */
  private final EncodedRightsObject rightsObject;

  /**
   * Creates an action with the supplied information.
   * @param rightsObject the encoded rights object
   */
  public InstallRightsObjectAction(EncodedRightsObject rightsObject) {
    this.rightsObject = rightsObject;

    // Runs after the field is set, so a null argument fails here with IllegalArgumentException
    // before the object can be used.
    validate();
  }

  /**
   * Validates the action internal state.
   */
  private void validate() {
    if (rightsObject == null) throw new IllegalArgumentException("Encoded rights object can't be null");
  }

  @Override
  public void execute(ManagerHub manager, ActionHandler handler) throws ActionException {
    try {
      // Decoding fails with an LMException if the rights object is invalid
      rightsObject.toRightsObject();

      // Reached only if decoding above did not throw, so an undecodable object is never passed to
      // the manager.
      manager.installRightsObject(rightsObject);
    } catch (LMException ex) {
      throw new ActionException("Invalid rights object", ex);
    }
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public InstallRightsObjectAction createFromParcel(Parcel source) {
      return readParcel(source);
    }

    // Rebuilds the encoded object from the one string written by writeToParcel; the string itself
    // is not checked here.
    public InstallRightsObjectAction readParcel(Parcel source) {
      final String encodedRO = source.readString();

      return new InstallRightsObjectAction(new EncodedRightsObject(encodedRO));
    }

    @Override
    public InstallRightsObjectAction[] newArray(int size) {
      return createArray(size);
    }

    public InstallRightsObjectAction[] createArray(int length) {
      return new InstallRightsObjectAction[length];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes only the encoded string, the single value readParcel reads back, so the two must stay
    // in step.
    dest.writeString(rightsObject.getEncodedData());
  }

  /**
   * A parser used to create install rights object action models from XML data.
   */
  public static class InstallRightsObjectParser extends ModelParser {

    // Sub parsers
    private final EncodedRightsObject.EncodedRightsObjectParser encodedParser;

    public InstallRightsObjectParser() {
      super(InstallRightsObjectAction.class);

      encodedParser = new EncodedRightsObject.EncodedRightsObjectParser();
    }

    protected InstallRightsObjectAction parseInstallRightsObject(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
      EncodedRightsObject encodedRightsObject = null;
      boolean done = false;

      // Throws XmlPullParserException unless the parser is on the installRightsObject start tag,
      // the element the loop then walks to its matching end tag.
      xpp.require(XmlPullParser.START_TAG, null, "installRightsObject");

      // Read tags
      while (!done && xpp.next() != XmlPullParser.END_DOCUMENT) {

        // Start tags
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            String tag = xpp.getName();

            if ("encodedRightsObject".equals(tag)) {
              // If several encodedRightsObject children appear, the last one parsed wins.
              encodedRightsObject = (EncodedRightsObject) encodedParser.parse(xpp);
            } else {
              // Other children are skipped whole, so their inner tags cannot end the loop early.
              skipElement(xpp, tag);
            }

            break;
          case XmlPullParser.END_TAG:
            if ("installRightsObject".equals(xpp.getName())) {
              done = true;
            }
            break;
        }
      }

      // With no encodedRightsObject child the value is still null, and the constructor throws
      // IllegalArgumentException.
      return new InstallRightsObjectAction(encodedRightsObject);
    }

    @Override
    protected Object parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
      return parseInstallRightsObject(xpp);
    }
  }
}
