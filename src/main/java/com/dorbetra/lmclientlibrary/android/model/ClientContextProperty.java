package com.dorbetra.lmclientlibrary.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ModelParser;
import unnamed.XmlMarshallable;

/**
 * This class stores information about a client context property
 * in the license manager, such as the property's name and value.
 * 
 */
public class ClientContextProperty implements Parcelable, XmlMarshallable {
    /**
     * Element name for one property. marshall and ClientContextPropertyParser must agree on it and
     * on the n attribute.
     */
    public static final String TAG = "p";
    
    /**
     * Dot-separated runs of ASCII letters and digits, e.g. "custom.color" or "a.b2". Empty
     * segments and leading or trailing dots do not match.
     */
    public static final String CUSTOM_PROPERTY_REGEXP = "^[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*$";
    public static final String CUSTOM_PROPERTY_PREFIX = "custom.";
    
    private String value;
    private final String name;
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ClientContextProperty createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes: name, then value.
            String n = source.readString();
            String v = source.readString();
            
            return new ClientContextProperty(n, v);
        }
        
        public ClientContextProperty[] newArray(int n) {
            return new ClientContextProperty[n];
        }
    };
    
    /**
     * Constructs a ClientContextProperty object with the provided name and value.
     *
     * @param name The client context property's name.
     *
     * @param value The client context property's value.
     */
    public ClientContextProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Getter for the client context property's name.
     *
     * @return The client context property's name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Getter to get the client context property's value.
     *
     * @return The client context property's value.
     */
    public String getValue() {
        return value;
    }
    
    /**
     * Serializes the object to XML.
     *
     * @param ser The XML serializer that writes the XML message to the document.
     *
     * @exception IOException If an I/O error occurs when writing the fields to the XML document.
     */
    @Override
    public void marshall(XmlSerializer ser) throws IOException {
        ser.startTag(null, TAG);
        ser.attribute(null, "n", name);
        
        // operatorName and custom properties can have any format so they must be sent using cdsect
        if ("customer.operatorName".equals(name) || name.matches(CUSTOM_PROPERTY_REGEXP) || name.matches("^dev(\\.[A-Za-z0-9]+)+$")) {
            ser.cdsect(value);
        } else {
            ser.text(value);
        }
        
        ser.endTag(null, TAG);
    }
    
    /**
     * Blank means null or empty. A whitespace-only name is not blank.
     */
    public boolean nameIsBlank() {
        return name == null || name.length() <= 0;
    }
    
    public boolean valueIsBlank() {
        return value == null || value.length() <= 0;
    }
    
    /**
     * Unlike valueIsBlank, this tells a null value apart from an empty one.
     */
    public boolean valueIsNull() {
        return value == null;
    }
    
    /**
     * Parse object of class ClientContextProperty from an XML stream.
     * 
     */
    public static class ClientContextPropertyParser extends ModelParser<ClientContextProperty> {
        public ClientContextPropertyParser() {
            super(ClientContextProperty.class);
        }

        @Override
        protected ClientContextProperty parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // Fails unless the parser is on a p start tag. A missing n attribute yields a null
            // name. nextText reads the content, CDATA included, and leaves the parser on the
            // matching end tag.
            parser.require(XmlPullParser.START_TAG, null, TAG);
            String name = parser.getAttributeValue(null, "n");
            String value = parser.nextText();
            
            return new ClientContextProperty(name, value);
        }
    }
    
    /**
     * Changes the value of the client context property.
     *
     * @param value The client context property's new value.
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Writes the object in the provided Parcel for future object
     * recreation using IPCs.
     * 
     * The provided object values should be used to recreate
     * the object in the CREATOR.
     * 
     * @see ClientContextProperty#CREATOR
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
