/*
 * Opens a given URL in a browser by posting a task to the UI thread through the hub. The URL comes
 * from the <url> child of a <browseWeb> element, or from a Parcel. The private constructor rejects
 * a null or empty URL with IllegalArgumentException, so that invariant holds for every instance.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.DeviceUtil;
import unnamed.ManagerHub;
import unnamed.ModelParser;

/** 
 * Action to launch a Browser with the desired URL, does not depend on a conversation for its execution
 */
public final class BrowseWebAction extends Action {
    
    /**
     * Never null or empty once construction succeeds.
     */
    private final String url;

    private BrowseWebAction(String url) {
        this.url = url;

        validateUrl();
    }
    
    private void validateUrl() {
        if (url == null || url.length() <= 0) {
            throw new IllegalArgumentException("Url can't be null or empty");
        }
    }
    
    /**
     * Opens the URL from the UI thread.
     */
    @Override
    public void execute(final ManagerHub hub, ActionHandler controller) throws RemoteViews.ActionException {
        // The controller is not used, so this action also runs with a null controller. The URL is
        // opened later on the UI thread, and execute returns before that happens.
        hub.postToUi(new Runnable() {

            @Override
            public void run() {
                DeviceUtil.openUrl(url,hub.getApplicationContext());
            }
            
        });
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the URL is parcelled. CREATOR passes it back through the validating constructor.
        out.writeString(url);
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        
        @Override
        public BrowseWebAction createFromParcel(Parcel parcel) {
            String url1 = parcel.readString();
            
            return new BrowseWebAction(url1);
        }

        @Override
        public BrowseWebAction[] newArray(int size) {
            return new BrowseWebAction[size];
        }
    };
    
    
    public static class BrowseWebActionParser extends ModelParser {

        public BrowseWebActionParser() {
            super(BrowseWebAction.class);
        }

        /**
         * XML representation of the BrowseWebAction:
         * <browseWeb>
         *  <url>URL to open</url>
         * </browseWeb>
         */
                
        @Override
        protected Object parseElement(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseBrowseWebAction(parser);
        }
        
        protected BrowseWebAction parseBrowseWebAction(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "browseWeb");

            String tag;
            String url = null;

            boolean endTagReached = false;
            
            while (!endTagReached && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();

                        if ("url".equals(tag)) {
                            // If the element has several <url> children, the last one wins.
                            url = parser.nextText();
                        } else {
                            // Other children are consumed whole, so any nested tags inside them
                            // are not read as <url>.
                            skipElement(parser, tag);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        final String element = parser.getName();
                        if ("browseWeb".equals(element)) {
                            endTagReached = true;
                        }
                        break;
                }
            }

            // When the <url> child is missing or empty, this throws IllegalArgumentException
            // rather than ValidationException.
            return new BrowseWebAction(url);
        }
    }
}
