/*
 * Base for form elements that carry a name, read from the XML "name" attribute and fixed at
 * construction.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class FormNamedElement extends FormElement {

    private final String name;


    private void validateName(boolean optional) {
        if (optional && (this.name == null || this.name.length() <= 0)) {
            throw new IllegalArgumentException("Form named element name can't be null or empty");
        }
    }
    

    /**
     * Returns null when the current tag has no name attribute.
     */
    protected static String readNameAttribute(XmlPullParser parser)
        throws IOException,
                XmlPullParserException {

        return parser.getAttributeValue(null, "name");
    }


    public FormNamedElement(String name) {
        this.name = name;
        
        this.validateName(false);
    }
    
    public FormNamedElement(String name, boolean optional) {
        this.name = name;
        
        this.validateName(optional);
    }

    public String getName() {
        return this.name;
    }

}
