/*
 * Builds an action that asks the action handler to show a dialog for a URL and then reports
 * completion. The URL and two flags come either from a "continueConversation" XML element (flags
 * as attributes, URL as a child element) or from a Parcel written by writeToParcel. The private
 * constructor rejects a null or empty URL on both paths. Executing without a handler throws
 * ActionException, so the action only works where a handler is supplied.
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
import unnamed.ModelParser;
import unnamed.ManagerHub;
import unnamed.XmlUtil;

/**
 * Continue conversation action.
 *
 */
public final class ContinueConversationAction extends Action {
    /**
     * Logging tag.
     */
    private static final String TAG = ContinueConversationAction.class.getName();

    /**
     * Creator used by Android to create a ContinueConversationAction instance from a parcel.
     */
    public static final Parcelable.Creator<ContinueConversationAction> CREATOR = new Parcelable.Creator<ContinueConversationAction>() {

        @Override
        public ContinueConversationAction createFromParcel(Parcel source) {
            String url = source.readString();
            // Booleans travel as ints, and any non-zero value reads as true, matching
            // writeToParcel's 1 for true and 0 for false. The read order of url, credentials flag,
            // then context flag must match the write order exactly.
            boolean includeCredentials = source.readInt() != 0;
            boolean includeClientContext = source.readInt() != 0;
            return new ContinueConversationAction(url, includeCredentials, includeClientContext);
        }

        @Override
        public ContinueConversationAction[] newArray(int size) {
            return new ContinueConversationAction[size];
        }
    };

    private final String url;
    /**
     * These two flags are not final but are assigned only in the constructor, and they are
     * forwarded unchanged to showDialog.
     */
    private boolean includeCredentials;
    private boolean includeClientContext;

    private ContinueConversationAction(String url, boolean includeCredentials, boolean includeClientContext) {
        this.url = url;
        this.includeCredentials = includeCredentials;
        this.includeClientContext = includeClientContext;

        validate();
    }

    private void validate() {
        if (url == null || url.length() <= 0) {
            throw new IllegalArgumentException("Url can't be null or empty");
        }
    }

    @Override
    public void execute(ManagerHub managers, ActionHandler actionHandler) throws ActionException {
        // This check comes before any handler call, so showDialog and onComplete are never invoked
        // on a null handler.
        if (actionHandler == null) {
            throw new ActionException("Continue conversation actions should only be used during conversations (given "
                    + "ConversationActivityController is null)");
        }
        // onComplete is called as soon as showDialog returns, and the last showDialog argument is
        // always null here.
        actionHandler.showDialog(this.url, includeCredentials, includeClientContext, null);
        actionHandler.onComplete();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(includeCredentials ? 1 : 0);
        dest.writeInt(includeClientContext ? 1 : 0);
    }

    public static class Parser extends ModelParser {

        public Parser() {
            super(ContinueConversationAction.class);
        }

        protected ContinueConversationAction parseAction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "continueConversation");

            // true is passed as the default for each flag, so both are on unless the element's
            // attributes say otherwise.
            boolean includeCredentials = XmlUtil.parseBooleanOrDefault(
                    parser.getAttributeValue(null, "includeCredentials"), true);
            boolean includeClientContext = XmlUtil.parseBooleanOrDefault(
                    parser.getAttributeValue(null, "includeClientContext"), true);
            boolean done = false;
            String url = null;

            // Scans events until the closing continueConversation tag. If END_DOCUMENT comes first
            // the loop also stops, leaving url null, and the constructor then rejects it.
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();

                        if ("url".equals(name)) {
                            // nextText leaves the parser on the url end tag, which the next
                            // iteration steps past. If several url children appear, the last one
                            // wins.
                            url = parser.nextText();
                        }
                        else {
                            // Any other child element is handed to skipElement, so only url
                            // affects the result.
                            skipElement(parser, name);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the end tag named continueConversation sets done; other end tags
                        // are passed over.
                        if ("continueConversation".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            return new ContinueConversationAction(url, includeCredentials, includeClientContext);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseAction(parser);
        }
    }
}
