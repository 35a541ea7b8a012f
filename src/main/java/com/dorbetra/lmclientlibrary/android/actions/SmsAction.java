/*
 * Sends a text message when executed and shows the outcome to the user as a toast. The XML parser
 * and the Parcelable creator both build the action through the private constructor, so the
 * non-empty number check runs however the action is made. On execute, sendSms registers a
 * broadcast receiver for the "SMS_SENT" intent and then hands the message to the platform
 * SmsManager with a pending intent for that broadcast. The receiver maps the result code to a
 * translated toast and unregisters itself, and the catch path also unregisters it when the send is
 * rejected outright.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.gsm.SmsManager;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.Messages;
import unnamed.ModelParser;

/**
 * <p>
 * Action to send a SMS.
 * </p><p>
 * Hooking a receiver for the sends back a toast notification with the result to the user.
 * </p>
 *
 */
public final class SmsAction extends Action {
    
    /**
     * Destination number; never null or empty once construction returns, because validate runs in
     * the constructor.
     */
    private final String number;
    /**
     * Message body; may be null, in which case sendSms sends an empty string instead.
     */
    private final String text;

    /**
     * Receiver registered by the latest sendSms call; each call replaces it with a new instance.
     */
    private BroadcastReceiver sentReceiver;
    
    /**
     * Instantiate a new SmsAction.
     * 
     * @param number The destination number.
     * @param text The text to send.
     */
    private SmsAction(final String number, final String text) {
        this.number = number;
        this.text = text;
        
        // Runs after both fields are set; a missing number makes construction throw
        // IllegalArgumentException, and this also applies to parser and parcel input.
        validate();
    }
    
    /**
     * Passes a key and a fallback text joined by '|', e.g. "sms_sent|SMS sent", with the
     * application context to Messages.translate, and returns its result.
     */
    private String resolveText(ManagerHub manager, String codeAndDefaultText) {
        return Messages.translate(manager.getApplicationContext(), codeAndDefaultText);
    }
    
    /**
     * Validates the SMS parameters.
     * 
     * @throws IllegalArgumentException If parameters are not valid.
     */
    private void validate() throws IllegalArgumentException {
        // length() <= 0 only matches the empty string, so a number made of blanks such as " "
        // passes.
        if (number == null || number.length() <= 0) {
            throw new IllegalArgumentException("Number can't be null or empty");
        }
    }
    
    /**
     * Sends a SMS.
     */
    private void sendSms(final ManagerHub manager) {
        final Context context = manager.getApplicationContext();
        
        // Request code 0 and flags 0; the intent only carries the "SMS_SENT" action that the
        // receiver registered below filters on.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), 0);
        sentReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // getResultCode holds the code the platform set when it fired the sent intent:
                // RESULT_OK on success, or one of the SmsManager error codes.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        manager.showToast(resolveText(manager, "sms_sent|SMS sent"));
                        context.unregisterReceiver(this); // Only receive callback once per SMS
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        manager.showToast(resolveText(manager, "sms_error_generic_failure|SMS could not be sent"));
                        context.unregisterReceiver(this); // Only receive callback once per SMS
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        manager.showToast(resolveText(manager, "sms_error_radio_off|SMS could not be sent"));
                        context.unregisterReceiver(this); // Only receive callback once per SMS
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        manager.showToast(resolveText(manager, "sms_error_null_pdu|SMS could not be sent"));
                        context.unregisterReceiver(this); // Only receive callback once per SMS
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        manager.showToast(resolveText(manager, "sms_error_no_service|SMS could not be sent"));
                        context.unregisterReceiver(this); // Only receive callback once per SMS
                        break;
                    default:
                        // Unregister here too, for the cases where nothing is done above
                        context.unregisterReceiver(this);
                }
            }
        };
        // Registered before sending, so a result broadcast that arrives quickly is not missed.
        context.registerReceiver(sentReceiver, new IntentFilter("SMS_SENT"));
        
        try {
            // A null text becomes "", which SmsManager rejects with IllegalArgumentException, so a
            // missing text ends in the catch below with the generic failure toast.
            SmsManager.getDefault().sendTextMessage(number, null, (text != null ? text : ""), sentIntent, null);
        } catch (IllegalArgumentException e) {
            // A rejected send fires no sent broadcast, so the receiver is removed here instead of
            // in onReceive.
            context.unregisterReceiver(sentReceiver);
            manager.showToast(resolveText(manager, "sms_error_generic_failure|SMS could not be sent"));
        }
    }
    
    /**
     * The handler is not used; sending is asynchronous, so execute returns before the result toast
     * appears.
     */
    @Override
    public void execute(final ManagerHub manager, final ActionHandler handler) throws ActionException {
        // Start sending the SMS
        sendSms(manager);
    }
    
    // Parcelable implementation
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public SmsAction createFromParcel(final Parcel in) {
            // Reads number then text, the order writeToParcel writes them; the constructor
            // validates the number again.
            return new SmsAction(in.readString(), in.readString());
        }
        
        @Override
        public SmsAction[] newArray(final int size) {
            return new SmsAction[size];
        }
    };
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(number);
        dest.writeString(text);
    }
    
    public static class SmsActionParser extends ModelParser {

        public SmsActionParser() {
            super(SmsAction.class);
        }

        @Override
        protected SmsAction parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // No attributes
            
            // Parse the grand-children
            
            String number = null;
            String text = null;

            // Fails unless the parser sits on the <sms> start tag; the loop then reads the
            // <number> and <text> children until the matching end tag or the end of the document.
            parser.require(XmlPullParser.START_TAG, null, "sms");
            boolean done = false;
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {

                switch(parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("number".equals(name)) {
                            number = parser.nextText();
                        } else if ("text".equals(name)) {
                            text = parser.nextText();
                        } else {
                            // Unknown children are handed to skipElement so their content is not
                            // read as number or text.
                            skipElement(parser, name);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("sms".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            // If <number> was absent or empty, the constructor throws IllegalArgumentException
            // rather than a ValidationException.
            return new SmsAction(number, text);
        }
        
    }
}
