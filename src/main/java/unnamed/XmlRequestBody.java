package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ClientRequestDataException;

/**
 * Provides serialized bytes of an XML marshallable object
 * as a request entity.
 */
public class XmlRequestBody extends ObjectRequest {
	
    /**
     * Creates a new XML request body provider.
     *
     * @param data the data object to serialize as an XML object
     */
	public XmlRequestBody(XmlMarshallable data) {
		super(data);
	}
    
    @Override
	protected byte[] toBytes() throws ClientRequestDataException {
		try {
			// The constructor only accepts XmlMarshallable, so this cast holds; any serialization
			// failure is rethrown as ClientRequestDataException.
			return XmlUtil.toBytes((XmlMarshallable)getData());
		} catch (Exception ex) {
			throw new ClientRequestDataException("Could not serialize XML object to bytes.", ex);
		}
	}
}
