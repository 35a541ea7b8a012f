/*
 * Holds a named text value read from a "property" XML element, with an optional conversion of that
 * text to an integer, and carries it across Android parcels. The constructor rejects a null or
 * empty name but accepts null contents, and the nested parser builds instances through that
 * constructor, so parsed data gets the same name check. The parcel is written and read in the same
 * order, name then contents.
 */
package com.dorbetra.lmclientlibrary.android.model.itempurchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.IExposed;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

public class ItemProperty implements Parcelable, IExposed {

    protected static final String TAG = "property";

//****************
//public constants

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ItemProperty createFromParcel(Parcel in) {
            // Reads the two strings in the order writeToParcel wrote them; swapping the reads
            // would exchange name and contents. A parcel holding an empty name throws here,
            // because the constructor validates it.
            return new ItemProperty(in.readString(), in.readString());
        }

        public ItemProperty[] newArray(int size) {
            return new ItemProperty[size];
        }
    };

//******
//fields

    private String name;
    private String contents;

//************
//constructors

    public ItemProperty(String name, String contents) {
        this.name = name;
        this.contents = contents;

        // Only the name is checked; null contents are allowed and asInteger treats them as
        // missing.
        validateName();
    }

    private void validateName() {
        if (this.name == null || this.name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null or empty");
        }
    }

//*****************
//business methods

    public int asInteger(int defaultValue) {
        // Null contents give the default, so asInteger(5) returns 5. Text that is not a number
        // still throws rather than falling back to the default.
        return this.contents != null ? this.asInteger() : defaultValue;
    }

    /**
     * Returns null for null contents, otherwise the parsed decimal: "42" gives 42, while "4x"
     * throws IllegalArgumentException naming the property and wrapping the NumberFormatException.
     */
    public Integer asInteger() {
        Integer value;

        if (this.contents == null) {
            value = null;
        } else {
            try {
                value = Integer.parseInt(this.contents);
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("Could not parse item property '" + this.name + "' as an integer.", nfe);
            }
        }

        return value;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * @return the contents
     */
    public String getContents() {
        return contents;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in CREATOR.
        dest.writeString(this.name);
        dest.writeString(this.contents);
    }


//*************
//inner classes

    public static class ItemPropertyParser extends ModelParser {

        public ItemPropertyParser() {
            super(ItemProperty.class);
        }

        protected ItemProperty parseProperty(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            ItemProperty property;

            // Throws XmlPullParserException unless the parser sits on a start tag named
            // "property".
            parser.require(XmlPullParser.START_TAG, null, TAG);

            // A missing name attribute yields null, which makes the constructor throw
            // IllegalArgumentException.
            String name = parser.getAttributeValue(null, "name");
            // nextText returns the element's text and leaves the parser on the end tag; an empty
            // element gives empty contents, not null.
            String contents = parser.nextText();

            skipElement(parser, TAG, false);

            property = new ItemProperty(name, contents);

            return property;
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseProperty(parser);
        }
    }
}
