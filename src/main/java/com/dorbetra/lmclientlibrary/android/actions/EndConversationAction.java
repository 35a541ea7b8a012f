/*
 * Builds an action that ends a conversation through the inbox manager. It ends the conversation
 * named by the optional "name" attribute of an "endConversation" element or, when no name is
 * given, the current one. The name is the only state and travels through the Parcel as one string
 * that may be null. There is no validation, because a null name selects the other path. Execution
 * throws ActionException whenever the chosen inbox call returns false.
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
 * End conversation action.
 *
 */
public final class EndConversationAction extends Action {

    /**
     * Creator used by Android to create an EndConversationAction instance from a parcel.
     */
    public static final Parcelable.Creator<EndConversationAction> CREATOR = new Parcelable.Creator<EndConversationAction>() {

        @Override
        public EndConversationAction createFromParcel(Parcel source) {
            String conversationName = source.readString();
            return new EndConversationAction(conversationName);
        }

        @Override
        public EndConversationAction[] newArray(int size) {
            return new EndConversationAction[size];
        }
    };

    private final String conversationName;

    /**
     * There is no check here, because null is a valid value that means the current conversation
     * should be ended.
     */
    private EndConversationAction(String conversationName) {
        this.conversationName = conversationName;
    }

    @Override
    public void execute(ManagerHub managers, ActionHandler actionHandler) throws ActionException {
        // With a name such as "intro", endConversationByName("intro") is called; with null,
        // endCurrent() is called. A false result from either call becomes an ActionException.
        if (conversationName != null ? !managers.getInboxManager().endConversationByName(conversationName) : !managers.getInboxManager().endCurrent()) {
            // The message includes the name only when one was given, for example "Couldn't end
            // conversation intro" versus "Couldn't end conversation".
            throw new ActionException("Couldn't end conversation" + (conversationName != null ? " " + conversationName : ""));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationName);
    }

    public static class Parser extends ModelParser {

        public Parser() {
            super(EndConversationAction.class);
        }

        protected EndConversationAction parseAction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "endConversation");

            // An absent attribute gives null, which sends execute down the end-current path.
            String conversationName = parser.getAttributeValue(null, "name");

            // Skip to the end of the element.
            skipElement(parser, "endConversation", false);

            return new EndConversationAction(conversationName);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseAction(parser);
        }
    }
}
