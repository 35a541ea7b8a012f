/*
 * Carries a list of client context properties, which execute passes in one call to the server
 * context manager's enrichContext. The list is built by parsing the "p" children of an
 * "enrichClientContext" element with a ClientContextProperty parser. It can also be restored from
 * a Parcel as a count followed by that many parcelable entries. The public constructor stores the
 * given list reference without checking or copying it, so the caller and the action share the same
 * list.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.ClientContextProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ActionHandler;
import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * Enriches the client context with additional properties.
 *
 */
public class EnrichClientContextAction extends Action {
    /** Logging tag. **/
    private static final String TAG = EnrichClientContextAction.class.getName();

    /** Creator used by Android to create an EnrichClientContextAction instance from a parcel. **/
    public static final Parcelable.Creator<EnrichClientContextAction> CREATOR = new Parcelable.Creator<EnrichClientContextAction>() {

        @Override
        public EnrichClientContextAction createFromParcel(Parcel source) {
            // The leading int is the entry count that writeToParcel wrote; a count of 0 yields an
            // empty list, not null.
            int size = source.readInt();
            List<ClientContextProperty> properties = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                // Each entry is read with ClientContextProperty's class loader so that Android can
                // locate that type's creator.
                properties.add((ClientContextProperty) source.readParcelable(ClientContextProperty.class.getClassLoader()));
            }

            return new EnrichClientContextAction(properties);
        }

        @Override
        public EnrichClientContextAction[] newArray(int size) {
            return new EnrichClientContextAction[size];
        }
    };

    /**
     * Must not be null, because writeToParcel calls size() on it; both the parser and CREATOR
     * always supply a list.
     */
    private final List<ClientContextProperty> properties;

    public EnrichClientContextAction(List<ClientContextProperty> properties) {
        this.properties = properties;
    }

    @Override
    public void execute(ManagerHub managers, ActionHandler actionHandler) throws ActionException {
        managers.getServerContextManager().enrichContext(properties);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both branches write the count first, so CREATOR can always read an int. For three
        // properties, the parcel holds 3 followed by three parcelables.
        if (properties.size() <= 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(properties.size());

            for (ClientContextProperty p : properties) {
                dest.writeParcelable(p, flags);
            }
        }
    }

    public static class Parser extends ModelParser {
        /**
         * One property parser is created for each Parser instance and reused for every "p" child.
         */
        private final ClientContextProperty.ClientContextPropertyParser propertyParser = new ClientContextProperty.ClientContextPropertyParser();

        public Parser() {
            super(EnrichClientContextAction.class);
        }

        protected EnrichClientContextAction parseAction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "enrichClientContext");

            List<ClientContextProperty> properties = new ArrayList<>();
            boolean done = false;

            // Reads events until the closing enrichClientContext tag or the end of the document;
            // an element with no "p" children yields an empty list.
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();

                        if ("p".equals(name)) {
                            // Properties are appended in document order, and execute passes them
                            // to enrichContext in that order.
                            properties.add(propertyParser.parse(parser));
                        } else {
                            skipElement(parser, name);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("enrichClientContext".equals(parser.getName())) {
                            done = true;
                        }
                }
            }

            return new EnrichClientContextAction(properties);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseAction(parser);
        }
    }
}
