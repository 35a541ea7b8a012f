/*
 * Holds one credential name/value pair. It writes itself as a p element, with the name in an n
 * attribute and the value in a CDATA section. The blank checks let ConsumerCredentials decide
 * whether to store, drop or update a pair.
 */
package com.dorbetra.lmclientlibrary.android.auth;

import com.dorbetra.lmclientlibrary.android.IExposed;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

import unnamed.XmlMarshallable;

public class ConsumerCredentialsProperty implements XmlMarshallable, IExposed
{
    private final String name;
    /**
     * Not final, so ConsumerCredentials can overwrite the value of a stored pair through setValue.
     */
    private String       value;

    public ConsumerCredentialsProperty(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public void marshall(XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "p");
        serializer.attribute(null, "n", name);
        serializer.cdsect(value);
        serializer.endTag(null, "p");
    }

    protected boolean nameIsBlank()
    {
        // Only null or a zero-length string counts as blank. A string of spaces does not.
        return ((name == null) || (name.length() <= 0));
    }

    protected void setValue(String value)
    {
        this.value = value;
    }

    protected boolean valueIsBlank()
    {
        return ((value == null) || (value.length() <= 0));
    }
}
