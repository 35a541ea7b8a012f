/*
 * Holds a URL and, when executed, asks the action handler to wait until that URL is in the
 * foreground. It passes itself so the handler can read the URL through getUrl. The action comes
 * from a <waitForeground> element, a Parcel or the public constructor, and all of these reject a
 * null or empty URL. With no handler, execute does nothing.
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
 * Action that blocks its action chain until the provided URL is found in the foreground.
 *
 */
public class WaitForegroundAction extends Action {
    
    private static final String className = WaitForegroundAction.class.getName();
    /**
     * Element name the parser uses both for the start-tag check and to end its loop.
     */
    public static final String TAG = "waitForeground";
    
    private final String url;
    
    /**
     * Instantiate a waitForeground action.
     * @param url The URL pointing to the desired foreground page.
     */
    public WaitForegroundAction(final String url) {
        this.url = url;
        
        // Runs on every path, including createFromParcel, so a parcel holding a null URL throws
        // IllegalArgumentException.
        validate();
    }

    /**
	 * Validates the URL.
	 * 
	 * @throws IllegalArgumentException If parameters are not valid.
	 */
	private void validate() throws IllegalArgumentException {
        if (url == null || url.length() <= 0) {
            throw new IllegalArgumentException("Url can't be null or empty");
        }
    }

	@Override
	public void execute(final ManagerHub manager, final ActionHandler handler) throws ActionException {
	    // A null handler makes the action a no-op rather than an error.
	    if (handler != null) {
    		handler.waitForForeground(this);
	    }
	}

	/**
	 * Return the URL.
	 * 
	 * @return The URL.
	 */
	public String getUrl() {
		return url;
	}
	
	// Parcelable implementation
    
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public WaitForegroundAction createFromParcel(final Parcel in) {
            return new WaitForegroundAction(in.readString());
        }

        @Override
        public WaitForegroundAction[] newArray(final int size) {
            return new WaitForegroundAction[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Only the URL is written; createFromParcel reads it back with a single readString.
        dest.writeString(url);
    }
    
    public static class WaitForegroundActionParser extends ModelParser {

        public WaitForegroundActionParser() {
            super(WaitForegroundAction.class);
        }

        @Override
        protected WaitForegroundAction parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // No attributes
            
            // Parse the grand-children
            
            String url = null;

            parser.require(XmlPullParser.START_TAG, null, WaitForegroundAction.TAG);            
            boolean done = false;
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {

                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        // Start tags other than <url> are not skipped; the loop keeps calling
                        // next(), so their text is ignored, and a <url> nested at any depth is
                        // still read.
                        if ("url".equals(parser.getName())) {
                            url = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (WaitForegroundAction.TAG.equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }            

            // Without a <url> child, url stays null and the constructor throws.
            return new WaitForegroundAction(url);
        }
        
    }
}
