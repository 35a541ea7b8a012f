/*
 * Checks whether the device's Wi-Fi and mobile-data states match the expected values and, if they
 * do, asks the controller to dismiss the notification keyed by the URL. Each expected state is a
 * tri-state Boolean: null means that radio is not checked. The values come from attributes and a
 * <url> child of <checkConnection>, or from a Parcel. The URL must be non-empty, or construction
 * throws IllegalArgumentException.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.XmlUtil;

/**
 * Action to check the state of a connection on the current device
 */
public final class CheckConnectionAction extends Action {
    
    /**
     * Passed to controller.dismissNotification as the key of the notification to dismiss.
     */
    private final String url;
    /**
     * Expected Wi-Fi enabled state. Null means Wi-Fi is not checked.
     */
    private final Boolean wifiState;
    /**
     * Expected mobile-data connected state. Null means mobile data is not checked.
     */
    private final Boolean g3State;

    private CheckConnectionAction(String url, Boolean wifiState, Boolean g3State) {
        this.url = url;
        this.wifiState = wifiState;
        this.g3State = g3State;
        
        validateUrl();
    }
    
    private void validateUrl() {
        if (url == null || url.length() <= 0) {
            throw new IllegalArgumentException("Url can't be null or empty");
        }
    }

    /**
     * Gives the same result as the general expression in the last branch. For example, with
     * wifiState=true, g3State=null and Wi-Fi switched off, it returns false. With both states
     * null, it returns true.
     */
    private boolean isConnectionMatching(ManagerHub hub) {
        // isWifiEnabled reports whether the Wi-Fi radio is switched on, not whether it is
        // connected to a network.
        final boolean wifiEnabled = ((WifiManager) hub.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        final boolean dataConnected = isDataConnected(hub);

        boolean matches;
        if (wifiState != null && g3State == null) {
            matches = wifiState.booleanValue() == wifiEnabled;
        }
        else if (wifiState == null && g3State != null) {
            matches = g3State.booleanValue() == dataConnected;
        }
        else {
            // Both states given: both must match the device. Neither given: nothing is checked.
            matches = (wifiState == null || wifiState.booleanValue() == wifiEnabled) && (g3State == null || g3State.booleanValue() == dataConnected);
        }
        
        return matches;
    }
    
    private boolean isDataConnected(ManagerHub hub) {
        final TelephonyManager telephonyManager = (TelephonyManager)hub.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        
        // Only DATA_CONNECTED counts. States such as connecting or suspended count as not
        // connected.
        return telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
    }

    @Override
    public void execute(ManagerHub hub, ActionHandler controller) throws ActionException {
        // Unlike ChangeWaitMessageAction, a null controller is an error here and is not ignored.
        if (controller == null) {
            throw new ActionException("Check connection actions should only be used during conversations (given ConversationActivityController is null)");
        }
        
        if (isConnectionMatching(hub)) {
            controller.dismissNotification(url);
        }
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        // Each Boolean is written as a string or null, so the null state survives the round trip.
        // CREATOR turns the strings back into Booleans with Boolean.valueOf.
        out.writeString(wifiState != null ? wifiState.toString() : null);
        out.writeString(g3State != null ? g3State.toString() : null);
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        
        @Override
        public CheckConnectionAction createFromParcel(Parcel parcel) {
            String url1 = parcel.readString();
            String wifiValue = parcel.readString();
            String g3Value = parcel.readString();
            Boolean wifiState1 = wifiValue != null ? Boolean.valueOf(wifiValue) : null;
            Boolean g3state1 = g3Value != null ? Boolean.valueOf(g3Value) : null;
            
            return new CheckConnectionAction(url1, wifiState1, g3state1);
        }

        @Override
        public CheckConnectionAction[] newArray(int size) {
            return new CheckConnectionAction[size];
        }
    };
    
    
    public static class CheckConnectionActionParser extends ModelParser {

        public CheckConnectionActionParser() {
            super(CheckConnectionAction.class);
        }

        /**
         * XML representation of the CheckConnectionAction:
         * <checkConnection wifiState="true" g3State="null">
         *  <url>URL to use</url>
         * </checkConnection>
         */
        
        @Override
        protected Object parseElement(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseCheckConnectionAction(parser);
        }

        protected CheckConnectionAction parseCheckConnectionAction(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "checkConnection");

            String tag;
            Boolean wifiState = XmlUtil.parseBoolean(parser.getAttributeValue(null, "wifiState"));
            Boolean g3State = XmlUtil.parseBoolean(parser.getAttributeValue(null, "g3State"));
            String url = null;

            boolean endTagReached = false;
            
            while (!endTagReached && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();

                        if ("url".equals(tag)) {
                            url = parser.nextText();
                        } else {
                            skipElement(parser, tag);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        final String element = parser.getName();
                        if ("checkConnection".equals(element)) {
                            endTagReached = true;
                        }
                        break;
                }
            }

            // A missing <url> child makes this throw IllegalArgumentException.
            return new CheckConnectionAction(url,wifiState,g3State);
        }
    }
}
