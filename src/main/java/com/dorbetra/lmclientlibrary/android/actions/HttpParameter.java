/*
 * Holds one name/value pair that HttpAction sends as a form field. It is built from the "name" and
 * "value" attributes of a "param" element, or from a Parcel holding those two strings in that
 * order. The public constructor requires a non-empty name, while the value may be null. Being
 * Parcelable lets HttpAction write its parameter list entry by entry.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

/**
 * HTTP parameter.
 *
 */
public class HttpParameter implements Parcelable {

    /**
     * Creator used by Android to create a HttpParameter instance from a parcel.
     */
    public static final Parcelable.Creator<HttpParameter> CREATOR = new Parcelable.Creator<HttpParameter>() {

        @Override
        public HttpParameter createFromParcel(Parcel source) {
            // Read in the same name-then-value order that writeToParcel uses.
            String name = source.readString();
            String value = source.readString();

            return new HttpParameter(name, value);
        }

        @Override
        public HttpParameter[] newArray(int size) {
            return new HttpParameter[size];
        }
    };

    private final String name;
    private final String value;

    public HttpParameter(String name, String value) {
        this.name = name;
        this.value = value;

        validate();
    }

    private void validate() {
        // A missing or empty name throws IllegalArgumentException. The value is never checked, so
        // an absent "value" attribute leaves it null.
        if (name == null || name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null or empty");
        }
    }

    @Override
    public int describeContents() {
        // Nothing special, such as a file descriptor, is written, so no content flags are
        // reported.
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    /**
     * Unlike the action parsers, this parser is typed with HttpParameter, so parseElement returns
     * HttpParameter directly rather than Object.
     */
    public static class Parser extends ModelParser<HttpParameter> {

        public Parser() {
            super(HttpParameter.class);
        }

        protected HttpParameter parseParameter(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "param");

            String name = parser.getAttributeValue(null, "name");
            String value = parser.getAttributeValue(null, "value");

            // Skip to the end of the element.
            skipElement(parser, "param", false);

            return new HttpParameter(name, value);
        }

        @Override
        protected HttpParameter parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseParameter(parser);
        }
    }
}
