/*
 * Stores named string credentials and writes them as XML under a consumerCredentials element.
 * Every write goes through setProperty, which wraps the pair in a ConsumerCredentialsProperty and
 * hands it to putProperty. As a result, a blank name is ignored and a blank value deletes the
 * entry. The two-argument constructor fills the username and password keys the same way.
 */
package com.dorbetra.lmclientlibrary.android.auth;

import com.dorbetra.lmclientlibrary.android.IExposed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import unnamed.XmlMarshallable;

public class ConsumerCredentials implements XmlMarshallable, IExposed
{
    public static final String HTTP_PARAMETER_NAME = "consumerCredentials";
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";
    
    /**
     * Maps each property name to its ConsumerCredentialsProperty. The map is raw-typed, so every
     * read casts the value back.
     */
    private final Map properties;

    public ConsumerCredentials()
    {
        properties = new HashMap();
    }

    public ConsumerCredentials(String username, String password)
    {
        // Sized for the two entries the constructor stores right away.
        properties = new HashMap(2);

        setProperty(USERNAME, username);
        setProperty(PASSWORD, password);
    }

    /**
     * Ignores a null property or a blank name. A blank value removes the key. An existing key has
     * its value updated in place instead of being replaced. For example, setProperty("username",
     * "a") followed by setProperty("username", "") leaves no username entry. Returns this so calls
     * can be chained.
     */
    private ConsumerCredentials putProperty(ConsumerCredentialsProperty prop)
    {
        if ((prop != null) && !prop.nameIsBlank())
        {
            if (prop.valueIsBlank())
            {
                properties.remove(prop.getName());
            }
            else
            {
                ConsumerCredentialsProperty p = (ConsumerCredentialsProperty)properties.get(prop.getName());

                if (p == null)
                {
                    properties.put(prop.getName(), prop);
                }
                else
                {
                    p.setValue(prop.getValue());
                }
            }
        }

        return this;
    }

    public String getProperty(String name)
    {
        ConsumerCredentialsProperty p = (ConsumerCredentialsProperty)properties.get(name);

        // Returns null both for an unknown name and for a name whose value was blanked, since
        // blanking removes the entry.
        return (p != null) ? p.getValue() : null;
    }

    @Override
    public void marshall(XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, HTTP_PARAMETER_NAME);

        // Children come out in HashMap iteration order, not in insertion order.
        for (final Object elmt : properties.values())
        {
            final ConsumerCredentialsProperty p = (ConsumerCredentialsProperty)elmt;

            if (!p.valueIsBlank())
            {
                p.marshall(serializer);
            }
        }

        serializer.endTag(null, HTTP_PARAMETER_NAME);
    }

    /**
     * Final, so the constructor's calls always reach this implementation and never an override.
     */
    public final ConsumerCredentials setProperty(String name, String value)
    {
        return putProperty(new ConsumerCredentialsProperty(name, value));
    }
}
