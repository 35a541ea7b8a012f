/*
 * Carries one message string that is handed to the controller's showAlert when executed, and does
 * nothing when there is no controller. The message comes from the "value" attribute of a
 * <changeWaitMessage> element. marshall writes the action back in the same form.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.XmlMarshallable;

/** 
 * Action to change the wait overlay message, does not depend on a (somewhat active) conversation for its execution
 */
public final class ChangeWaitMessageAction extends Action implements XmlMarshallable {
    
    private static final String TAG = ChangeWaitMessageAction.class.getName();
    
    /**
     * The message may be null when the "value" attribute is absent.
     */
    private final String message;

    private ChangeWaitMessageAction(String message) {
        this.message = message;
    }
    
    @Override
    public void marshall(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "changeWaitMessage");
        //message
        if (message != null && message.length()>=1) {
            serializer.attribute(null, "value", message);
        }
        serializer.endTag(null, "changeWaitMessage");
    }
    
    /**
     * Passes the message to the controller, if there is one.
     */
    @Override
    public void execute(ManagerHub hub, ActionHandler controller) throws ActionException {
        if (controller != null) {
            controller.showAlert(message);
        }
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(message);
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        
        @Override
        public ChangeWaitMessageAction createFromParcel(Parcel parcel) {
            String message1 = parcel.readString();
            
            return new ChangeWaitMessageAction(message1);
        }

        @Override
        public ChangeWaitMessageAction[] newArray(int size) {
            return new ChangeWaitMessageAction[size];
        }
    };
    
    
    public static class ChangeWaitMessageActionParser extends ModelParser {

        public ChangeWaitMessageActionParser() {
            super(ChangeWaitMessageAction.class);
        }

        /**
         * XML representation of the ChangeWaitMessageAction:
         * <changeWaitMessage value="Waiting for conversation..."/>
         */
        
        @Override
        protected Object parseElement(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseChangeWaitMessageAction(parser);
        }

        /**
         * The attribute is read before skipElement, which moves the parser off the start tag where
         * attributes can be read.
         */
        protected ChangeWaitMessageAction parseChangeWaitMessageAction(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            final String message = parser.getAttributeValue(null, "value");
            
            skipElement(parser, "changeWaitMessage", false);
            
            return new ChangeWaitMessageAction(message);
        }
    }
}
