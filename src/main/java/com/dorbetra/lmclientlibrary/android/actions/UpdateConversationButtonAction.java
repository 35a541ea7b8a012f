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
import unnamed.ConversationButtonStore;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.XmlMarshallable;
import unnamed.XmlUtil;

/**
 * Action to store one or more conversation buttons.
 *
 */
public final class UpdateConversationButtonAction extends Action implements XmlMarshallable {
    
    private final String removeName;
    private final boolean removeAll;
    private final String name;
    private final String label;
    private final String icon;
    private final String url;
    private final Integer position;
    
    /**
     * Instantiate a new UpdateConversationButtonAction.
     * 
     * @param name The button name. This parameter is required in order to save/update a button but can
     * be null if no it isn't saved.
     * @param label The button label. This parameter is required in order to save/update a button but can
     * be null if no it isn't saved.
     * @param icon The button icon's URL.
     * @param url The URL pointing to the conversation created when the button is tapped. This
     * parameter is required in order to save/update a button but can be null if no it isn't saved.
     * @param position The position of the button (to order them). Can be null.
     * @param removeName The name of the button to remove. Can be null to remove no buttons or
     * if no buttons are saved with this name.
     * @param removeAll True to remove all conversation buttons, false otherwise. Successfully saved
     * conversation buttons will be saved after all the conversation buttons.
     */
    private UpdateConversationButtonAction(final String name, final String label, final String icon, final String url, final Integer position,
            final String removeName, final boolean removeAll) {
        this.name = name;
        this.label = label;
        this.icon = icon;
        this.url = url;
        this.position = position;
        this.removeName = removeName;
        this.removeAll = removeAll;
    }
    
    /**
     * Test is the button data is valid.
     * 
     * @return true it the data is valid, false otherwise.
     */
    private boolean isValid() {
        return name != null && name.length() >= 1 &&
               label != null && label.length() >= 1 &&
               url != null && url.length() >= 1;
    }
    
    @Override
    public void execute(final ManagerHub manager, final ActionHandler handler) throws ActionException {
        final ConversationButtonStore store = manager.getConversationButtonsManager();
        
        Exception e = null;
        if (removeAll && !store.clearAllButtons()) {
            e = new ActionException("Couldn't remove all conversation buttons");
        } else if (removeName != null && !store.removeButton(removeName)) {
            e = new ActionException("Couldn't remove conversation button '" + removeName + "'");
        }
        
        if (isValid() && !store.saveButton(this)) {
            throw new ActionException("Couldn't save conversation button '" + name + "'");
        }
        
        // Throw any suppressed exception
        if (e != null) {
            throw (ActionException) e;
        }
    }
    
    /**
     * @return the icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the position
     */
    public Integer getPosition() {
        return position;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }
    
    @Override
    public void marshall(final XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "updateConversationButton");
        
        // Button data
        
        XmlUtil.writeTag(serializer, "name", name, true);
        XmlUtil.writeTag(serializer, "label", label, true);
        XmlUtil.writeTag(serializer, "icon", icon, false);
        XmlUtil.writeTag(serializer, "url", url, false);
        XmlUtil.writeTag(serializer, "position", position, false);
        
        // Removals
        
        XmlUtil.writeTag(serializer, "remove", removeName, false);
        XmlUtil.writeTag(serializer, "removeAll", Boolean.valueOf(removeAll), false);
        
        serializer.endTag(null, "updateConversationButton");
    }
    
    // Parcelable implementation
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public UpdateConversationButtonAction createFromParcel(final Parcel in) {
            String name = in.readString();
            String label = in.readString();
            String icon = in.readString();
            String url = in.readString();
            Integer position = (Integer) in.readValue(Integer.class.getClassLoader());
            String removeName = in.readString();
            boolean removeAll = in.readInt() == 1;
            
            return new UpdateConversationButtonAction(name, label, icon, url, position, removeName, removeAll);
        }
        
        @Override
        public UpdateConversationButtonAction[] newArray(final int size) {
            return new UpdateConversationButtonAction[size];
        }
    };
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeValue(position);
        dest.writeString(removeName);
        dest.writeInt(removeAll ? 1 : 0);
    }
    
    public static class UpdateConversationButtonActionParser extends ModelParser {

        public UpdateConversationButtonActionParser() {
            super(UpdateConversationButtonAction.class);
        }

        @Override
        protected UpdateConversationButtonAction parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            boolean ownTagSeen = false;

            // Parse the attributes
            
            String removeName = parser.getAttributeValue(null, "remove");
            boolean removeAll = XmlUtil.parseBoolean(parser.getAttributeValue(null, "removeAll"));
            
            // Parse the grand-children
            
            String name = null;
            String label = null;
            String icon = null;
            String url = null;
            Integer position = null;

            boolean done = false;
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {

                switch(parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name2 = parser.getName();
                        if ("updateConversationButton".equals(name2) && !ownTagSeen) {
                            // Step over the element's own start tag only once
                            ownTagSeen = true;
                        } else if ("name".equals(name2)) {
                            name = parser.nextText();
                        } else if ("label".equals(name2)) {
                            label = parser.nextText();
                        } else if ("icon".equals(name2)) {
                            icon = parser.nextText();
                        } else if ("url".equals(name2)) {
                            url = parser.nextText();
                        } else if ("position".equals(name2)) {
                            position = XmlUtil.parseInteger(parser.nextText(), "Position");
                        } else if ("remove".equals(name2)) {
                            removeName = parser.nextText();
                        } else if ("removeAll".equals(name2)) {
                            removeAll = XmlUtil.parseBoolean(parser.nextText());
                        } else {
                            skipElement(parser, name2);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("updateConversationButton".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            return new UpdateConversationButtonAction(name, label, icon, url, position, removeName, removeAll);
        }
        
    }
}
