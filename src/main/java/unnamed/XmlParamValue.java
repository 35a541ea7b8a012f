package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ClientRequestDataException;

/**
 * Request parameter value, whose value is an XML marshallable object.
 * Uses the {@link unnamed.XmlUtil} class.
 */
public class XmlParamValue extends ParamValue {
	
	/**
	 * Creates a new parameter value from an XML marshallable object.
	 *
	 * @param o XML marshallable object
	 */
	public XmlParamValue(XmlMarshallable o) {
		super(o);
	}
	
	@Override
	public String asString() throws ClientRequestDataException {
		try {
			// The bytes are decoded as UTF-8; any failure, including
			// serialization, becomes ClientRequestDataException.
			return new String(XmlUtil.toBytes((XmlMarshallable)getValue()), "UTF-8");
		} catch (Exception ex) {
			throw new ClientRequestDataException("Could not serialize XML object to string.", ex);
		}
	}
}
