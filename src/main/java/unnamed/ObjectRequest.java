/*
 * Turns any non-null object into an HTTP request body made from its toString() text.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ClientRequestDataException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Generic request that sends the string form of an object.
 */
public class ObjectRequest implements HttpEntityProvider {

    private final Object data;

    public ObjectRequest(Object data) {
        if (data == null) {
            throw new IllegalArgumentException("Request data object can't be null.");
        }

        this.data = data;
    }

    /**
     * Uses the platform default charset; subclasses can override this, and toHttpEntity picks up
     * the override.
     */
    protected byte[] toBytes() throws ClientRequestDataException {
        return data.toString().getBytes();
    }

    protected Object getData() {
        return this.data;
    }

    @Override
    public HttpEntity toHttpEntity() throws ClientRequestDataException {
        // XmlClient labels a ByteArrayEntity as application/xml.
        return new ByteArrayEntity(this.toBytes());
    }
}
