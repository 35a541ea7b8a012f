/*
 * Builds an action that passes a continue URL and the action handler to the authentication
 * holder's launchContinue, but only for the "googleplay" store type. Any other type is logged as a
 * warning and nothing else happens. Both strings come from the "continue" and "type" attributes of
 * a "getPendingPurchases" element, or from a Parcel in that same order. The private constructor
 * requires both to be non-null.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * Gets the pending purchases of an app store.
 *
 */
public final class GetPendingPurchasesAction extends Action {
    /** Logging tag. **/
    private static final String TAG = GetPendingPurchasesAction.class.getName();

    /** Creator used by Android to create a GetPendingPurchasesAction instance from a parcel. **/
    public static final Parcelable.Creator<GetPendingPurchasesAction> CREATOR = new Parcelable.Creator<GetPendingPurchasesAction>() {

        @Override
        public GetPendingPurchasesAction createFromParcel(Parcel source) {
            String continueUrl = source.readString();
            // Read order, continueUrl then appStoreType, matches the write order in writeToParcel.
            String appStoreType = source.readString();
            return new GetPendingPurchasesAction(continueUrl, appStoreType);
        }

        @Override
        public GetPendingPurchasesAction[] newArray(int size) {
            return new GetPendingPurchasesAction[size];
        }
    };

    /**
     * Not final, but assigned only in the constructor.
     */
    private String continueUrl;
    private String appStoreType;

    private GetPendingPurchasesAction(String continueUrl, String appStoreType) {
        this.continueUrl = continueUrl;
        this.appStoreType = appStoreType;

        validate();
    }

    private void validate() {
        // Only null is rejected; empty strings pass. For example, type "" is accepted here and
        // later just logs a warning in execute.
        if (this.continueUrl == null || this.appStoreType == null) {
            throw new IllegalArgumentException("Continue url and app store type must be provided");
        }
    }

    @Override
    public void execute(ManagerHub managers, ActionHandler actionHandler) throws ActionException {
        // Calling equals directly is possible because validate guarantees appStoreType is
        // non-null. The match is exact and case-sensitive, so "GooglePlay" takes the warning
        // branch.
        if (appStoreType.equals("googleplay")) {
            managers.getAuthenticationHolder().launchContinue(actionHandler, continueUrl);
        } else {
            // The warning uses a fixed tag instead of TAG. execute then returns normally, so the
            // caller sees no error for an unsupported type.
            Log.w("getPendingPurchases", "Unsupported app store type " + appStoreType + ", your app is badly integrated.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(continueUrl);
        dest.writeString(appStoreType);
    }

    public static class Parser extends ModelParser {

        public Parser() {
            super(GetPendingPurchasesAction.class);
        }

        protected GetPendingPurchasesAction parseAction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "getPendingPurchases");

            // A missing attribute gives null, which the constructor turns into
            // IllegalArgumentException.
            String continueUrl = parser.getAttributeValue(null, "continue");
            String appStoreType = parser.getAttributeValue(null, "type");

            // Skip to the end of the element.
            skipElement(parser, "getPendingPurchases", false);

            return new GetPendingPurchasesAction(continueUrl, appStoreType);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseAction(parser);
        }
    }
}
