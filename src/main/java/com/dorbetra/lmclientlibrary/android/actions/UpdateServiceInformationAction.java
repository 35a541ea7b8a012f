/*
 * Applies a service-information update through the service info manager: an optional removal step
 * followed by saving an optional group. The parser reads the remove and removeAll attributes and
 * one optional <serviceInfoGroup> child. The Parcelable code carries the same three fields, and
 * execute works on them in that order. A removal failure is held back until the save has been
 * tried, while a failed save throws at once.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.XmlUtil;

/**
 * Action to store one or more service information.
 *
 */
public final class UpdateServiceInformationAction extends Action {
    
    private final String removeName;
    private final boolean removeAll;
    /**
     * Group to save, or null to save none; execute reads its title only for the error message.
     */
    private final ServiceInformationGroup group;
    
    /**
     * Instantiate a new UpdateServiceInformationAction.
     * 
     * @param group The group to store or null to save no group.
     * @param removeName The name of the service information group to remove. Can be null to remove no groups or
     * to bypass this option.
     * @param removeAll True to remove all service information groups, false otherwise. Successfully saved
     * service information groups will be saved after all the group removals.
     */
    private UpdateServiceInformationAction(final String removeName, final boolean removeAll, ServiceInformationGroup group) {        
        this.removeName = removeName;
        this.removeAll = removeAll;
        this.group = group;
    }
    
    @Override
    public void execute(final ManagerHub manager, final ActionHandler handler) throws ActionException {
        Exception e = null;
        // When removeAll is set, this calls saveAll and records an error if it returns false. If
        // it returns true, the else branch still runs, so removeName is deleted too.
        if (removeAll && !manager.getServiceInfoManager().saveAll()) {
            e = new ActionException("Couldn't delete all service information groups");
        } else if (removeName != null && !manager.getServiceInfoManager().deleteGroup(removeName)) {
            e = new ActionException("Couldn't delete service information group " + removeName);
        }
        
        // Tried whatever the removal result; a failed save is thrown immediately and drops any
        // held removal error.
        if (group != null && !manager.getServiceInfoManager().save(group)) {
            throw new ActionException("Couldn't update service information group '" + group.getTitle() + "'");
        }
        
        // Throw any suppressed exception
        if (e != null) {
            // e only ever holds an ActionException, so the cast cannot fail.
            throw (ActionException) e;
        }
    }
    
    // Parcelable implementation
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public UpdateServiceInformationAction createFromParcel(final Parcel in) {
            String removeName = in.readString();
            boolean removeAll = in.readInt() == 1;
            // Read with the group class's loader; a null group written by writeParcelable reads
            // back as null.
            ServiceInformationGroup group = in.readParcelable(ServiceInformationGroup.class.getClassLoader());
            
            return new UpdateServiceInformationAction(removeName, removeAll, group);
        }
        
        @Override
        public UpdateServiceInformationAction[] newArray(final int size) {
            return new UpdateServiceInformationAction[size];
        }
    };
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Field order must match createFromParcel: removeName, then removeAll as 1 or 0, then
        // group.
        dest.writeString(removeName);
        dest.writeInt(removeAll ? 1 : 0);
        dest.writeParcelable(group, flags);
    }
    
    public static class UpdateServiceInformationActionParser extends ModelParser {
        
        /**
         * One group parser is created per action parser and reused for every element it parses.
         */
        private final ServiceInformationGroup.ServiceInformationGroupParser groupParser;

        public UpdateServiceInformationActionParser() {
            super(UpdateServiceInformationAction.class);
            
            groupParser = new ServiceInformationGroup.ServiceInformationGroupParser();
        }

        @Override
        protected UpdateServiceInformationAction parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // Parse the attributes
            
            String removeName = parser.getAttributeValue(null, "remove");
            // Both attributes are read from the current start tag, before next() moves the parser
            // past it.
            boolean removeAll = XmlUtil.parseBoolean(parser.getAttributeValue(null, "removeAll"));
            
            // Parse the grand-children
            
            ServiceInformationGroup group = null;

            boolean done = false;
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {

                switch(parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("serviceInfoGroup".equals(name)) {
                            // The group parser consumes the whole <serviceInfoGroup> element; a
                            // later group replaces an earlier one.
                            group = (ServiceInformationGroup) groupParser.parse(parser);
                        } else {
                            skipElement(parser, name);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the closing updateServiceInformation tag ends the loop; other end
                        // tags pass through.
                        if ("updateServiceInformation".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            return new UpdateServiceInformationAction(removeName, removeAll, group);
        }
        
    }
}
