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
 * <p>
 * Action to store an mobile phone number.
 * </p><p>
 * This is a mocked out implementation: it basically toasts the number it received.
 * </p>
 *
 */
public final class StoreMsisdnAction extends Action {
    
    private static final String className = StoreMsisdnAction.class.getName();
    
    private final String msisdn;
    
    /**
     * Instantiate a new StoreMsisdnAction.
     * 
     * @param msisdn The mobile phone number.
     */
    private StoreMsisdnAction(final String msisdn) {
        this.msisdn = msisdn;
        
        validate();
    }
    
    /**
     * Validates the mobile phone number.
     * 
     * @throws IllegalArgumentException If parameters are not valid.
     */
    private void validate() throws IllegalArgumentException {
        if (msisdn == null || msisdn.length() <= 0) {
            throw new IllegalArgumentException("Msisdn can't be null or empty");
        }
    }
    
    @Override
    public void execute(final ManagerHub manager, final ActionHandler handler) throws ActionException {
        manager.showLongToast("Your phone number is " + msisdn);
    }
    
    // Parcelable implementation
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public StoreMsisdnAction createFromParcel(final Parcel in) {
            return new StoreMsisdnAction(in.readString());
        }
        
        @Override
        public StoreMsisdnAction[] newArray(final int size) {
            return new StoreMsisdnAction[size];
        }
    };
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(msisdn);
    }
    
    public static class StoreMsisdnActionParser extends ModelParser {

        public StoreMsisdnActionParser() {
            super(StoreMsisdnAction.class);
        }

        @Override
        protected StoreMsisdnAction parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "storeMsisdn");

            // Parse the attributes
            
            String msisdn = parser.getAttributeValue(null, "msisdn");
            
            // Skip the grand-children
            
            skipElement(parser, "storeMsisdn", false);

            return new StoreMsisdnAction(msisdn);
        }
        
    }
}
