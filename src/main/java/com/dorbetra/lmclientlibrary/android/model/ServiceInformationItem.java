package com.dorbetra.lmclientlibrary.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.Messages;
import unnamed.ModelParser;
import unnamed.XmlMarshallable;
import unnamed.XmlUtil;

/**
 * Represents a service information item.
 * 
 */
public class ServiceInformationItem implements Parcelable, XmlMarshallable, Comparable<ServiceInformationItem> {
    public static final String TAG = "info";

    // Data types

    public static final String DATA_TYPE_TIMESTAMP = "timestamp";
    public static final String DATA_TYPE_INTEGER = "integer";
    public static final String DATA_TYPE_BOOLEAN = "boolean";

    /** Holds the data type [null allowed] */
    private final String dataType;

    /** Holds the data value [null allowed] */
    private final String dataValue;

    /** Holds the name [not null, not empty] */
    private final String name;

    /** Holds the label [not null, not empty] */
    private final String label;

    /** Holds the position [null allowed] */
    private final Integer position;

    /**
     * Creates an information item.
     *
     * @param name the name
     * @param label the label
     * @param dataType the data type
     * @param dataValue the data value
     * @param position the position
     */
    public ServiceInformationItem(String name, String label, String dataType, String dataValue, Integer position) {
        this.name = name;
        this.label = label;
        this.dataType = dataType;
        this.dataValue = dataValue;
        this.position = position;
        // Name and label are required. Data type, value and position may each be null.
        validate();
    }

    /**
     * Validates this item.
     */
    private void validate() {
        if (name == null || name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null or empty");
        } else if (label == null || label.length() <= 0) {
            throw new IllegalArgumentException("Label can't be null or empty");
        }
    }

    //
    // Comparable
    //

    public int compareTo(ServiceInformationItem g) {
        // A null position sorts as 0, and so does a null argument.
        int position1 = position != null ? position : 0;
        int position2 = g != null && g.position != null ? g.position : 0;

        return position1 - position2;
    }

    //
    // Parcelable
    //

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match CREATOR.createFromParcel exactly.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(label);
        out.writeString(dataType);
        out.writeString(dataValue);
        // A null position is written as 0, so after a round trip getPosition() returns 0 instead
        // of null.
        out.writeInt(position != null ? position : 0);
    }

    public static final Parcelable.Creator<ServiceInformationItem> CREATOR = new Parcelable.Creator<ServiceInformationItem>() {
        public ServiceInformationItem createFromParcel(Parcel in) {
            String name = in.readString();
            String label = in.readString();
            String dataType = in.readString();
            String dataValue = in.readString();
            Integer position = in.readInt();

            return new ServiceInformationItem(name, label, dataType, dataValue, position);
        }

        public ServiceInformationItem[] newArray(int size) {
            return new ServiceInformationItem[size];
        }
    };

    //
    // Getters
    //

    public String getDataType() {
        return dataType;
    }

    public String getDataValue() {
        return dataValue;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * Checks if this item is a string type.
     *
     * @return true if it is a string type, false otherwise
     */
    public boolean isString() {
        // The check ignores case, and any other type, including null, counts as a string. For
        // example, "TIMESTAMP" is not a string, while null and "text" are.
        return !DATA_TYPE_TIMESTAMP.equalsIgnoreCase(dataType) &&
                !DATA_TYPE_INTEGER.equalsIgnoreCase(dataType) &&
                !DATA_TYPE_BOOLEAN.equalsIgnoreCase(dataType);
    }

    //
    // XML
    //

    /**
     * XML formatter.
     *
     * @param xmlSerializer the serializer
     * @throws IOException in case of I/O error
     */
    @Override
    public void marshall(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, TAG);
        {
            // Attributes must be written right after startTag and before any content. Null
            // attributes are omitted, and the parser reads an absent attribute back as null.
            xmlSerializer.attribute(null, "name", name);
            xmlSerializer.attribute(null, "label", label);
            if (dataType != null) {
                xmlSerializer.attribute(null, "dataType", dataType);
            }
            if (position != null) {
                xmlSerializer.attribute(null, "position", Integer.toString(position));
            }
            if (dataValue != null) {
                xmlSerializer.attribute(null, "dataValue", dataValue);
            }
        }
        xmlSerializer.endTag(null, TAG);
    }

    //
    // Miscellaneous
    //

    /**
     * Renders this item as a string. Only the data value will be used, and
     * dates will be localized.
     *
     * @param context the context
     * @return the string
     */
    public String toDisplayString(Context context) {
        String content;

        if (dataValue == null) {
            content = Messages.translate(context, "no_data|-");
        } else if (DATA_TYPE_TIMESTAMP.equalsIgnoreCase(dataType)) {
            try {
                // The value is read as milliseconds since the epoch, because that is what
                // Date(long) expects. For example, "0" is 1 January 1970 UTC. A value like "1.5"
                // or "abc" throws NumberFormatException and shows the no-data text instead.
                long timestamp = Long.valueOf(dataValue);
                content = Messages.formatDateTime(context, new Date(timestamp));
            } catch (NumberFormatException nfe) {
                // cannot do anything here
                content = Messages.translate(context, "no_data|-");
            }
        } else {
            // Integer, boolean and untyped values are shown exactly as stored, with no formatting.
            content = dataValue;
        }

        return content;
    }

    /**
     * Parses information items from XML.
     *
     */
    public static class ServiceInformationItemParser extends ModelParser {
        /**
         * Creates a parser.
         */
        public ServiceInformationItemParser() {
            super(ServiceInformationItem.class);
        }

        //
        // Content parsing
        //

        @Override
        protected Object parseElement(XmlPullParser xmlParser) throws IOException, XmlPullParserException, ValidationException {
            return parseItem(xmlParser);
        }

        /**
         * Parses an information item.
         *
         * @param xmlParser the XML parser
         * @return the parsed item
         * @throws IOException thrown in case of an I/O error
         * @throws XmlPullParserException thrown in case of a parsing exception
         * @throws ValidationException thrown in case of a validation exception
         */
        protected ServiceInformationItem parseItem(XmlPullParser xmlParser) throws IOException, XmlPullParserException, ValidationException {
            // All attributes must be read while the parser is still on the "info" start tag.
            // skipElement then moves it past the element.
            xmlParser.require(XmlPullParser.START_TAG, null, ServiceInformationItem.TAG);

            String name = xmlParser.getAttributeValue(null, "name");
            String label = xmlParser.getAttributeValue(null, "label");
            String dataType = xmlParser.getAttributeValue(null, "dataType");
            String dataValue = xmlParser.getAttributeValue(null, "dataValue");
            // An absent position attribute leaves the position null.
            Integer position = XmlUtil.parseInteger(xmlParser.getAttributeValue(null, "position"), "Position");

            // Any child content of "info" is ignored. The item is fully described by its
            // attributes.
            skipElement(xmlParser, ServiceInformationItem.TAG, false);

            return new ServiceInformationItem(name, label, dataType, dataValue, position);
        }
    }
}
