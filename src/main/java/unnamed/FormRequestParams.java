package unnamed;

import android.os.Bundle;

import com.dorbetra.lmclientlibrary.android.exceptions.ClientRequestDataException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Provides URL-encoded form bytes for a request entity body.
 */
public class FormRequestParams implements HttpEntityProvider {
	private static final String TAG = FormRequestParams.class.getName();
	
	/**
	 * Keyed by parameter name, holding ParamValue or XmlParamValue entries. A repeated name
	 * replaces the earlier value, and HashMap order decides field order in the encoded body.
	 */
	private final Map params = new HashMap();
	
	/**
	 * Creates an empty form request parameter set.
	 */
	public FormRequestParams() {
	}
	
	/**
	 * Creates a new form request parameter set
	 * and populates it with string values from a bundle.
	 *
	 * @param b the bundle containing strings
	 */
	public FormRequestParams(Bundle b) {
		this();
		addBundle(b);
	}
	
	/**
	 * Convenience constructor for one parameter.
	 *
	 * @param name first parameter name
	 * @param value first parameter value
	 */
	public FormRequestParams(String name, XmlMarshallable value) {
		this();
		putXml(name, value);
	}
	
	/**
	 * Names must be non-empty and values non-null; both put methods and addBundle check this, so
	 * no null value is ever stored.
	 */
	private void checkNameValue(String name, Object value) {
		if (name == null || name.length() <= 0) {
			throw new IllegalArgumentException("Name can't be null or empty.");
		}
		if (value == null) {
			throw new IllegalArgumentException("Value can't be null.");
		}
	}
	
	private void requireValid() {
	}
	
    /**
     * Adds all string-typed key-value pairs from a bundle.
     *
     * @param b the bundle containing strings to add
     */
	public final void addBundle(Bundle b) {
		if (b == null) {
			throw new IllegalArgumentException("Bundle can't be null.");
		}
		Set<String> keys = b.keySet();
		// Every bundle value must be a String; a non-string or null entry throws, leaving keys
		// processed before it already added.
		for (String key : keys) {
			String value = b.getString(key);
			if (value == null) {
				throw new IllegalArgumentException("No string value found for bundle key '" + key + "'.");
			}
			checkNameValue(key, value);
			params.put(key, new ParamValue(value));
		}
	}
	
    /**
     * Adds a parameter whose value is an XML marshallable object.
     * 
     * @param name parameter name
     * @param value XML object as parameter value
     */
	public final void putXml(String name, XmlMarshallable value) {
		checkNameValue(name, value);
		params.put(name, new XmlParamValue(value));
	}
	
    /**
     * Adds a string-valued entry.
     * 
     * @param name name
     * @param value value
     */
	public final void putString(String name, String value) {
		checkNameValue(name, value);
		params.put(name, new ParamValue(value));
	}
	
    /**
     * Returns true if and only if there are no stored parameters.
     * @return true if empty
     */
	public boolean isEmpty() {
		return params.isEmpty();
	}
    
    /**
     * Converts the parameters to a form-URL-encoded entity object.
     * @return the HTTP entity object that contains the parameters
     * @throws ClientRequestDataException if a problem occurred
     */
    @Override
    public HttpEntity toHttpEntity() throws ClientRequestDataException {
		requireValid();
        // Each value is turned into text here, so XML values are serialized only when the entity
        // is built.
        List<NameValuePair> pairs = new ArrayList(params.size());
        for (String name : (Set<String>) params.keySet()) {
            ParamValue param = (ParamValue)params.get(name);
            pairs.add(new BasicNameValuePair(name, param.asString()));
        }
        try {
            // Names and values are URL-encoded as UTF-8.
            return new UrlEncodedFormEntity(pairs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new ClientRequestDataException("Encoding UTF-8 must be supported", e);
        }
    }
}
