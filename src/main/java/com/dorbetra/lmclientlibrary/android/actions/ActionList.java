/*
 * Holds an ordered list of actions that are parsed from one XML element and run in sequence. The
 * parser reads the optional "action" and "acknowledgeUntil" attributes from the start tag. It then
 * hands each child start tag to Action.ActionParser until it reaches an end tag whose name matches
 * its configured tag. execute runs every item and saves the acknowledgment date through the
 * messages manager only when no item failed. The list can also be carried in a Parcel, with the
 * fields written and read in a fixed order.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.ConversationStep;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.XmlUtil;

/**
 * Ordered list of actions to be executed by the client
 */
public class ActionList implements ConversationStep {

    /**
     * Default element name, used by the no-argument ActionListParser constructor.
     */
    public static final String TYPE = "actions";

    private static final String TAG = ActionList.class.getName();

    /**
     * Value of the optional "action" attribute. It is null when the attribute is absent.
     */
    private final String action;
    private final List<Action> items;
    /**
     * Optional date, saved as the acknowledgment point only after a fully successful execute. It
     * is null when the attribute is absent.
     */
    private final Date acknowledgeUntil;

    public ActionList(String action, Date acknowledgeUntil) {
        this.action = action;
        this.acknowledgeUntil = acknowledgeUntil;
        this.items = new ArrayList<Action>();
    }

    /**
     * Rejects null and returns false. Both the parser and CREATOR rely on this to drop unknown
     * actions and null parcel entries without checking for them first.
     */
    private boolean addAction(Action action) {
        return action != null && items.add(action);
    }

    public String getAction() {
        return action;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int size() {
        return items.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the action, the date, the item count and then each item. CREATOR must read them back
     * in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(action);
        out.writeSerializable(acknowledgeUntil);
        
        out.writeInt(items.size());
        for (Action item : items) {
            out.writeParcelable(item, flags);
        }
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ActionList createFromParcel(Parcel parcel) {
            String action1 = parcel.readString();
            Date acknowledgeUntil1 = (Date) parcel.readSerializable();
            ActionList actionList = new ActionList(action1,acknowledgeUntil1);
            
            int itemCount = parcel.readInt();
            for (int i = 0; i < itemCount; i++) {
                // Null entries read from the parcel are dropped by addAction, so the restored size
                // can be smaller than itemCount.
                actionList.addAction((Action) parcel.readParcelable(Action.class.getClassLoader()));
            }

            return actionList;
        }

        @Override
        public ActionList[] newArray(int size) {
            return new ActionList[size];
        }
    };

    
    /**
     * Runs every item even after one fails, so a single failure does not block the rest. The first
     * ActionException becomes the cause of the exception thrown at the end.
     */
    public void execute(ManagerHub hub, ActionHandler controller) throws ActionException {
        System.currentTimeMillis();

        ActionException error = null;

        for (Action item : items) {
            try {
                item.execute(hub,controller);
            }
            catch (ActionException exception) {
                // Only the first failure is kept. Later exceptions are discarded.
                if (error == null) {
                    error = exception;
                }
            }
        }
        
        // if there were errors, then still throw an exception
        if (error != null) {
            throw new ActionException("Couldn't execute all actions in action list", error);
        }
        
        // the action list has been handled properly, acknowledge the conversation messages if needed
        if (acknowledgeUntil != null) {
            // This point is reached only when no item threw. A partly failed list therefore leaves
            // the messages unacknowledged.
            hub.getMessagesManager().saveAcknowledgment(acknowledgeUntil);
        }
    }

    /**
     * The tag name can be configured because ActionMatcher reuses this parser for its own element,
     * which defaults to "onclick".
     */
    public static class ActionListParser extends ModelParser {

        private final String tag;
        private final Action.ActionParser actionParser;

        public ActionListParser() {
            super(ActionList.class);
            this.tag = TYPE;
            this.actionParser = new Action.ActionParser();

            checkModelClass();
        }

        public ActionListParser(String tag) {
            super(ActionList.class);
            this.tag = tag;
            this.actionParser = new Action.ActionParser();

            checkModelClass();
        }

        /**
         * Despite its name, this validates the tag. It throws IllegalArgumentException at
         * construction when the tag is null or empty.
         */
        private void checkModelClass() {
            if (tag == null || tag.length() <= 0) {
                throw new IllegalArgumentException("Tag can't be null or empty");
            }
        }
        
        @Override
        protected Object parseElement(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseActionList(parser);
        }
        /**
         * XML representation of a ActionList:
         * <actions action="start-service">
         * </actions>
         */
        protected ActionList parseActionList(final XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // Any start tag name is accepted here. The configured tag is compared only against end
            // tags.
            parser.require(XmlPullParser.START_TAG, null, null);
            
            final String action = parser.getAttributeValue(null, "action");
            final Date acknowledgeUntil = XmlUtil.parseDate(parser.getAttributeValue(null, "acknowledgeUntil"), "Acknowledge until");
            
            final ActionList actionList = new ActionList(action, acknowledgeUntil);
            
            boolean endTagReached = false;
            // Each child start tag is parsed as an action. End tags are ignored unless their name
            // equals the configured tag, which stops the loop.
            while (!endTagReached && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        actionList.addAction((Action)actionParser.parse(parser));
                        break;

                    case XmlPullParser.END_TAG:
                        final String tag = parser.getName();
                        if (this.tag.equals(tag)) {
                            endTagReached = true;
                        }
                        break;
                }
            }

            return actionList;
        }
    }
}
