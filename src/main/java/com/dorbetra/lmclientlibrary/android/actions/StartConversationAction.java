/*
 * Starts a store-front conversation at a given URL when executed. The action is built from a
 * <startConversation> XML element or from a Parcel, both through the private constructor, which
 * rejects a null or empty URL. execute passes the URL to the store-front manager's
 * initConversation along with two null arguments.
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
 * Action to start a new conversation with the store front.
 *
 */
public final class StartConversationAction extends Action {
    
    /**
     * Never null or empty after construction.
     */
    private final String url;
    
    /**
     * Instantiate a new StartConversationAction.
     * 
     * @param url The URL pointing to the newly created conversation.
     */
    private StartConversationAction(final String url) {
        this.url = url;
        
        // Runs after the field is set, so parsed or unparcelled input without a URL fails with
        // IllegalArgumentException.
        validate();
    }
    
    /**
     * Validates the action parameters.
     * 
     * @throws IllegalArgumentException If parameters are not valid.
     */
    private void validate() throws IllegalArgumentException {
        if (url == null || url.length() <= 0) {
            throw new IllegalArgumentException("URL can't be null or empty");
        }
    }
    
    @Override
    public void execute(final ManagerHub manager, final ActionHandler handler) throws ActionException {
        // The handler is not used; the first two initConversation arguments are null and only the
        // URL is supplied.
        manager.getStoreFrontManager().initConversation(null, null, url);
    }
    
    // Parcelable implementation
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public StartConversationAction createFromParcel(final Parcel in) {
            // Reads the single string written by writeToParcel; going through the constructor
            // repeats the validation.
            return new StartConversationAction(in.readString());
        }
        
        @Override
        public StartConversationAction[] newArray(final int size) {
            return new StartConversationAction[size];
        }
    };
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(url);
    }
    
    public static class StartConversationActionParser extends ModelParser {

        public StartConversationActionParser() {
            super(StartConversationAction.class);
        }

        @Override
        protected StartConversationAction parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // No attributes
            
            // Parse the grand-children
            
            String url = null;

            // Requires the parser to be on the <startConversation> start tag; the loop reads the
            // <url> text and ends at the matching end tag.
            parser.require(XmlPullParser.START_TAG, null, "startConversation");
            boolean done = false;
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {

                switch(parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("url".equals(name)) {
                            url = parser.nextText();
                        } else {
                            // Other children are skipped so their text cannot be taken for the
                            // URL.
                            skipElement(parser, name);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("startConversation".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            // A document without <url> leaves url null, and validate then throws
            // IllegalArgumentException.
            return new StartConversationAction(url);
        }
        
    }
}
