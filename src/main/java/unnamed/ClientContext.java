package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.ClientContextProperty;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * This class represents the client context as a set of named properties and values.
 */
public class ClientContext implements XmlMarshallable {
    /**
     * Keyed by property name; each name maps to one ClientContextProperty.
     */
    private final Map properties;
    
	public ClientContext() {
		this.properties = new HashMap();
	}

	/**
	 * Clears the client context.
     * @return this for method chaining
	 */
	public ClientContext clear() {
		this.properties.clear();
        return this;
	}
	
	/**
	 * Adds all property values in the other client context.
	 *
	 * @param other  the source client context
     * @return this for method chaining
	 */
	public ClientContext addAll(ClientContext other) {
		// Stores the same property objects, not copies, overwriting same-named entries and
		// skipping put()'s blank checks. A later put() on either context updates a shared object
		// in both.
		Collection<ClientContextProperty> values = other.properties.values();
		for(ClientContextProperty p : values) {
			this.properties.put(p.getName(), p);
		}
        return this;
	}
    
	/**
	 * Puts a client context property in the list of properties.
     * A property with a blank value removes the existing one.
	 * @param property the property to add to the list
     * @return this for method chaining
	 */
	public ClientContext put(ClientContextProperty property) {
		// Null properties and blank names are ignored; a blank value removes the entry.
		if (property != null && !property.nameIsBlank()) {
			if (property.valueIsBlank()) {
				this.properties.remove(property.getName());
			} else {
				ClientContextProperty oldP = (ClientContextProperty)properties.get(property.getName());
				if (oldP == null) {
					this.properties.put(property.getName(), property);
				} else {
					// An existing entry is updated in place, so its object identity, and any
					// sharing from addAll(), is kept.
					oldP.setValue(property.getValue());
				}
			}
		}
        return this;
	}

	/**
	 * Puts a client context property in the list of properties.
     * 
	 * @param name     the property's name
     * @param value    the property's value, if blank the key is removed
     * @return this for method chaining
	 */
	public ClientContext putValue(String name, String value) {
		return put(new ClientContextProperty(name, value));
	}
    
    /**
     * Gets a context property value by its name.
     * 
	 * @param name the property's name, as used in the keys
     * @return the property value, or null if there is no such property
     */
	public String getValue(String name) {
		ClientContextProperty p = (ClientContextProperty)this.properties.get(name);
		return (p != null) ? p.getValue() : null;
	}
    
    /**
     * Removes a client context property by its name.
     * 
     * @param name the property's name to remove
     * @return the removed property
     */
	public ClientContextProperty remove(String name) {
		return (ClientContextProperty)properties.remove(name);
	}

	/**
	 * Removes all client context properties whose names start with
     * a given prefix.
     * 
	 * @param prefix the string that all names must start with,
     * as used in the keys;
     * all matching entries will be removed
	 */
	public void removeByPrefix(String prefix) {
		// Removal goes through the iterator so the key set can change during the loop without
		// ConcurrentModificationException.
		Iterator i = this.properties.keySet().iterator();
		while (i.hasNext()) {
			String key = (String)i.next();
			if (key.startsWith(prefix)) {
				i.remove();
			}
		}
	}
	
    /**
     * Returns true if and only if a property
     * is both defined in the client context
     * and has a non-empty value.
     * 
     * @param name the property's name, as used in the keys
     * @return true if all above conditions are active
     */
	public boolean hasValue(String name) {
        boolean result = false;
        ClientContextProperty p = (ClientContextProperty)this.properties.get(name);
        if (p != null) {
            String v = p.getValue();
            // Any non-empty string counts, so a single space makes this true.
            result = v != null && v.length() >= 1;
        }
        return result;
	}

	@Override
    public void marshall(XmlSerializer serializer) throws IOException {
		// Unqualified clientContext element; properties with a null value are omitted and order
		// follows HashMap iteration.
		serializer.startTag(null, "clientContext");

		Collection<ClientContextProperty> values = this.properties.values();
		for(ClientContextProperty p : values) {
			if (!p.valueIsNull()) {
				p.marshall(serializer);
			}
		}

		serializer.endTag(null, "clientContext");
	}
    
    public static class ClientContextParser extends ModelParser {
        private final ClientContextProperty.ClientContextPropertyParser propertyParser = new ClientContextProperty.ClientContextPropertyParser();
        
        public ClientContextParser() {
            super(ClientContext.class);
        }

        protected ClientContext parseClientContext(XmlPullParser parser)
            throws IOException, XmlPullParserException, ValidationException {
            
            // Skips to the first element, which must be clientContext or require() throws.
            XmlUtil.skipStartDocument(parser);
            parser.require(XmlPullParser.START_TAG, null, "clientContext");
            ClientContext clientContext = new ClientContext();
            boolean done = false;
            // Loops until the matching end tag or end of document; an early end returns the
            // properties read so far.
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("p".equals(tagName)) {
                            // Goes through put(), so blank values are dropped and a repeated name
                            // updates the earlier entry.
                            clientContext.put(propertyParser.parse(parser));
                        }
                        else {
                            // Unknown child elements are skipped with their content.
                            skipElement(parser, tagName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        if ("clientContext".equals(endName)) {
                            done = true;
                        }
                        break;
                }
            }
            return clientContext;
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseClientContext(parser);
        }
    }
}
