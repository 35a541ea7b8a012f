/*
 * Removes and saves stored conversations through the inbox manager. The action is read from a
 * <storeConversation> element, whose remove and removeAll attributes and optional <conversation>
 * child become its fields. marshall writes the same shape back out, and the Parcelable code
 * carries the same three fields. execute runs the removal steps, then the save, and reports a
 * failed removal only after the save has been tried, so a failing removal does not prevent the
 * save. No field is validated, so an action with no removal and no conversation does nothing.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.Conversation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.XmlMarshallable;
import unnamed.XmlUtil;

/**
 * Action to save one or more conversations.
 *
 */
public final class StoreConversationAction extends Action implements XmlMarshallable {
    
    /**
     * Element name shared by marshall and the parser so the two stay in step.
     */
    public static final String TAG = "storeConversation";
    
    /**
     * Name of one conversation to remove, or null for none.
     */
    private final String removeName;
    private final boolean removeAll;
    /**
     * Conversation to save, or null to save none.
     */
    private final Conversation conversation;
    
    /**
     * Instantiate a new StoreConversationAction.
     * 
     * @param conversation The conversation to store.
     * @param removeName The name of the conversation to remove. Can be null to remove no
     * conversations or to bypass this option.
     * @param removeAll True to remove all conversations, false otherwise. Successfully saved
     * conversations will be saved after all the conversations.
     */
    private StoreConversationAction(final Conversation conversation, final String removeName, final boolean removeAll) {
        this.conversation = conversation;
        this.removeName = removeName;
        this.removeAll = removeAll;
    }
    
    @Override
    public void execute(final ManagerHub manager, final ActionHandler handler) throws ActionException {
        Exception e = null;
        // If removeAll is set and clearAll fails, the removeName step is skipped. If clearAll
        // succeeds, the condition is false, so the else branch still runs and removeName is
        // removed as well.
        if (removeAll && !manager.getInboxManager().clearAll()) {
            e = new ActionException("Couldn't delete all conversations");
        } else if (removeName != null && !manager.getInboxManager().removeConversation(removeName)) {
            e = new ActionException("Couldn't delete conversation " + removeName);
        }
        
        // Runs even after a failed removal; a save failure is thrown at once and replaces any
        // pending removal error.
        if (conversation != null && !manager.getInboxManager().saveConversation(conversation)) {
            throw new ActionException("Couldn't save conversation " + conversation);
        }
        
        // Throw any suppressed exception
        if (e != null) {
            // The cast holds because e is only ever assigned ActionException instances above.
            throw (ActionException) e;
        }
    }
    
    @Override
    public void marshall(final XmlSerializer serializer) throws IOException {
        serializer.startTag(null, StoreConversationAction.TAG);
        
        // Each attribute is written only when set, so the element carries only the options in use.
        if (removeName != null) {
            serializer.attribute(null, "remove", removeName);
        }
        
        if (removeAll) {
            serializer.attribute(null, "removeAll", Boolean.toString(removeAll));
        }
        
        if (conversation != null) {
            // The conversation writes its own child element inside this one.
            conversation.marshall(serializer);
        }
        
        serializer.endTag(null, StoreConversationAction.TAG);
    }
    
    // Parcelable implementation
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public StoreConversationAction createFromParcel(final Parcel in) {
            String removeName = in.readString();
            // The boolean travels as an int, 1 for true, matching writeToParcel.
            boolean removeAll = in.readInt() == 1;
            // Conversation's class loader is needed to rebuild the nested Parcelable; a null
            // written by writeParcelable reads back as null.
            Conversation conversation = in.readParcelable(Conversation.class.getClassLoader());
            
            return new StoreConversationAction(conversation, removeName, removeAll);
        }
        
        @Override
        public StoreConversationAction[] newArray(final int size) {
            return new StoreConversationAction[size];
        }
    };
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Fields are written as removeName, removeAll, conversation; createFromParcel must read
        // them in the same order.
        dest.writeString(removeName);
        dest.writeInt(removeAll ? 1 : 0);
        dest.writeParcelable(conversation, flags);
    }
    
    public static class StoreConversationActionParser extends ModelParser {

        public StoreConversationActionParser() {
            super(StoreConversationAction.class);
        }

        @Override
        protected StoreConversationAction parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, StoreConversationAction.TAG);

            // Parse the attributes
            
            String removeName = parser.getAttributeValue(null, "remove");
            // Attributes are read while the parser is still on the start tag, before next() moves
            // it past.
            boolean removeAll = XmlUtil.parseBoolean(parser.getAttributeValue(null, "removeAll"));
            
            // Parse the grand-children
            
            Conversation conversation = null;

            boolean done = false;
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {

                switch(parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("conversation".equals(name)) {
                            // The nested parser consumes the whole <conversation> element; if
                            // several appear, the last one wins.
                            conversation = (Conversation) new Conversation.ConversationParser().parse(parser);
                        } else {
                            skipElement(parser, name);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (StoreConversationAction.TAG.equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            return new StoreConversationAction(conversation, removeName, removeAll);
        }
        
    }
}
