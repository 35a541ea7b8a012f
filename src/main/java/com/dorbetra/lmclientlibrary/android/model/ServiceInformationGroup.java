package com.dorbetra.lmclientlibrary.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ModelParser;
import unnamed.XmlMarshallable;
import unnamed.XmlUtil;

/**
 * Represents a service information group.
 * 
 */
public final class ServiceInformationGroup implements Parcelable, XmlMarshallable, Comparable<ServiceInformationGroup> {
    public static final String TAG = "serviceInfoGroup";

    /** Holds the list of informations [not null] */
    private final List<ServiceInformationItem> informations;

    /** Holds the position of the group [null allowed] */
    private final Integer position;

    /** Holds the title [not null, not empty] */
    private final String title;

    /**
     * Creates a service information group.
     *
     * @param title the title
     * @param position the position
     * @param informations the informations
     */
    public ServiceInformationGroup(String title, Integer position, List<ServiceInformationItem> informations) {
        // A group always holds a non-empty title and a non-null list. Blank or absent XML elements
        // end up throwing IllegalArgumentException here rather than in the parser.
        this.title = title;
        this.position = position;
        this.informations = informations;
        validate();
    }

    /**
     * Validates this information group.
     */
    private void validate() {
        if (title == null || title.length() <= 0) {
            throw new IllegalArgumentException("Title can't be null or empty");
        } else if (informations == null) {
            throw new IllegalArgumentException("Informations can't be null");
        }
    }

    //
    // Comparable
    //

    public int compareTo(ServiceInformationGroup g) {
        // A null position sorts as 0, and so does a null argument. Groups at -1, null and 2
        // therefore order as -1, null, 2.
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
     * The field order here must match CREATOR.createFromParcel exactly, because a Parcel has no
     * field names.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        // The position is written as a value so that a null position is read back as null.
        out.writeValue(position);

        // The item count goes first so the reader knows how many parcelables follow. An empty list
        // writes just 0.
        out.writeInt(informations.size());
        for (ServiceInformationItem info : informations) {
            out.writeParcelable(info, flags);
        }
    }

    public static final Parcelable.Creator<ServiceInformationGroup> CREATOR = new Parcelable.Creator<ServiceInformationGroup>() {
        public ServiceInformationGroup createFromParcel(Parcel in) {
            String title = in.readString();
            // A null position written by writeToParcel comes back here as null.
            Integer position = (Integer) in.readValue(Integer.class.getClassLoader());

            int count = in.readInt();
            List<ServiceInformationItem> informations = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                // The item class's own loader is passed so that its CREATOR can be found when
                // unparcelling.
                informations.add((ServiceInformationItem) in.readParcelable(ServiceInformationItem.class.getClassLoader()));
            }

            // Going through the constructor applies the same title and list checks as when
            // building from XML.
            return new ServiceInformationGroup(title, position, informations);
        }

        public ServiceInformationGroup[] newArray(int size) {
            return new ServiceInformationGroup[size];
        }
    };

    //
    // Getters
    //

    public List<ServiceInformationItem> getInformations() {
        return informations;
    }

    public Integer getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    //
    // XmlMarshallable
    //

    public void marshall(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, TAG);
        {
            XmlUtil.writeTag(xmlSerializer, "title", title, true);
            // Title and position go as child elements, and items as "info" children inside
            // "informations". This is the same layout the parser below reads.
            XmlUtil.writeTag(xmlSerializer, "position", position, false);

            xmlSerializer.startTag(null, "informations");
            {
                for (ServiceInformationItem information : informations) {
                    information.marshall(xmlSerializer);
                }
            }
            xmlSerializer.endTag(null, "informations");
        }
        xmlSerializer.endTag(null, TAG);
    }


    /**
     * A service information group XML parser.
     *
     */
    public static class ServiceInformationGroupParser extends ModelParser {
        private final ServiceInformationItem.ServiceInformationItemParser itemParser;

        /**
         * Creates a parser.
         */
        public ServiceInformationGroupParser() {
            super(ServiceInformationGroup.class);
            itemParser = new ServiceInformationItem.ServiceInformationItemParser();
        }

        //
        // Element parsing
        //

        @Override
        protected Object parseElement(XmlPullParser xmlParser) throws IOException, XmlPullParserException, ValidationException {
            return parseGroup(xmlParser);
        }

        //
        // Content parsing
        //

        /**
         * Parses informations from XML.
         *
         * @param informations the list of informations
         * @param xmlParser the XML parser
         * @return the list of parsed informations
         * @throws IOException thrown in case of an I/O error
         * @throws XmlPullParserException thrown in case of a parsing exception
         * @throws ValidationException thrown in case of a validation exception
         */
        private List<ServiceInformationItem> parseInformations(List<ServiceInformationItem> informations, XmlPullParser xmlParser) throws IOException,
                XmlPullParserException, ValidationException {

            // The items are added to the caller's list, which is also returned. Several
            // "informations" blocks inside one group therefore accumulate into one list.
            boolean informationsParsed = false;

            while (!informationsParsed) {
                int type = xmlParser.next();

                // If the document ends before the closing "informations" tag, the method returns
                // whatever was collected so far, without an error.
                if (type == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                boolean startElement = type == XmlPullParser.START_TAG;
                boolean endElement = type == XmlPullParser.END_TAG;
                String tag = xmlParser.getName();

                if (startElement) {
                    if ("info".equals(tag)) {
                        // The item parser consumes the whole "info" element, so the next call to
                        // next() continues after it.
                        ServiceInformationItem information = (ServiceInformationItem) itemParser.parse(xmlParser);
                        informations.add(information);
                    } else {
                        // Any unknown child is skipped whole, so its nested tags cannot be
                        // mistaken for "info" or "informations".
                        skipElement(xmlParser, tag);
                    }
                } else if (endElement) {
                    // Only the "informations" end tag stops the loop. Nested end tags are consumed
                    // by the item parser or skipElement before they get here.
                    if ("informations".equals(xmlParser.getName())) {
                        informationsParsed = true;
                    }
                }
            }

            return informations;
        }

        /**
         * Parses a group from XML.
         *
         * @param xmlParser the XML parser
         * @return the parsed group
         * @throws IOException thrown in case of an I/O error
         * @throws XmlPullParserException thrown in case of a parsing exception
         * @throws ValidationException thrown in case of a validation exception
         */
        protected ServiceInformationGroup parseGroup(XmlPullParser xmlParser) throws IOException, XmlPullParserException, ValidationException {
            String title = null;
            Integer position = null;
            List<ServiceInformationItem> informations = new ArrayList<ServiceInformationItem>();

            // Only the first group start tag is taken as the opening. A second, nested one goes to
            // skipElement together with its content.
            boolean groupStarted = false;
            boolean groupParsed = false;

            while (!groupParsed) {
                int type = xmlParser.next();

                // If the document ends early, the fields stay null or empty, and the constructor
                // then throws for a missing title.
                if (type == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                boolean startElement = type == XmlPullParser.START_TAG;
                boolean endElement = type == XmlPullParser.END_TAG;
                String tag = xmlParser.getName();

                if (startElement) {
                    if (TAG.equals(tag) && !groupStarted) {
                        groupStarted = true;
                    } else if ("title".equals(tag)) {
                        // A repeated "title" or "position" element overwrites the earlier value,
                        // so the last one wins.
                        title = xmlParser.nextText();
                    } else if ("position".equals(tag)) {
                        position = XmlUtil.parseInteger(xmlParser.nextText(), "Position");
                    } else if ("informations".equals(tag)) {
                        parseInformations(informations, xmlParser);
                    } else {
                        skipElement(xmlParser, tag);
                    }
                } else if (endElement) {
                    // The first group end tag ends parsing. The parser is left on that tag for the
                    // caller.
                    if (TAG.equals(xmlParser.getName())) {
                        groupParsed = true;
                    }
                }
            }

            return new ServiceInformationGroup(title, position, informations);
        }
    }
}
