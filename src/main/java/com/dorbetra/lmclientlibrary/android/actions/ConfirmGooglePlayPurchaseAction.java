/*
 * Wraps one item identifier into an action whose execute hands it, with the action handler, to the
 * authentication holder's launchNotification call. Instances come either from a
 * "confirmGooglePlayPurchase" XML element, whose "notificationId" attribute supplies the
 * identifier, or from a Parcel through CREATOR. Both paths go through the private constructor, so
 * the non-empty check runs for every instance. The parcel form holds only that one string.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * Confirms a Google Play purchase.
 *
 */
public final class ConfirmGooglePlayPurchaseAction extends Action {
    /** Logging tag. **/
    private static final String TAG = ConfirmGooglePlayPurchaseAction.class.getName();

    /** Creator used by Android to create a ConfirmGooglePlayPurchaseAction instance from a parcel. **/
    public static final Parcelable.Creator<ConfirmGooglePlayPurchaseAction> CREATOR = new Parcelable.Creator<ConfirmGooglePlayPurchaseAction>() {

        @Override
        public ConfirmGooglePlayPurchaseAction createFromParcel(Parcel source) {
            // The string is read in the same single-field order that writeToParcel uses; a null or
            // empty value makes the constructor throw IllegalArgumentException.
            String itemId = source.readString();
            return new ConfirmGooglePlayPurchaseAction(itemId);
        }

        @Override
        public ConfirmGooglePlayPurchaseAction[] newArray(int size) {
            return new ConfirmGooglePlayPurchaseAction[size];
        }
    };

    private final String itemId;

    private ConfirmGooglePlayPurchaseAction(String itemId) {
        this.itemId = itemId;

        // Validating inside the constructor means no instance with a missing or empty identifier
        // can be created.
        validate();
    }

    private void validate() {
        if (itemId == null || itemId.length() <= 0) {
            throw new IllegalArgumentException("The item ID to confirm must be supplied.");
        }
    }

    @Override
    public void execute(ManagerHub managers, ActionHandler actionHandler) throws ActionException {
        // This method does not check actionHandler for null; it is passed on exactly as given.
        managers.getAuthenticationHolder().launchNotification(actionHandler, itemId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
    }

    public static class Parser extends ModelParser {

        public Parser() {
            super(ConfirmGooglePlayPurchaseAction.class);
        }

        protected ConfirmGooglePlayPurchaseAction parseAction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "confirmGooglePlayPurchase");

            // The identifier comes from the "notificationId" attribute; a missing attribute yields
            // null, and the constructor then throws IllegalArgumentException rather than
            // ValidationException.
            String itemId = parser.getAttributeValue(null, "notificationId");

            // Skip to the end of the element.
            skipElement(parser, "confirmGooglePlayPurchase", false);

            return new ConfirmGooglePlayPurchaseAction(itemId);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseAction(parser);
        }
    }
}
