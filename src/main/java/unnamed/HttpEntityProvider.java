package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ClientRequestDataException;

import org.apache.http.HttpEntity;

/**
 * Interface for classes that can provide
 * an HTTP entity object upon request.
 */
public interface HttpEntityProvider {
    
    /**
     * Generates and returns an HTTP entity object with
     * encapsulated serialized versions of data.
     * 
     * @return the entity object
     * @throws ClientRequestDataException if a problem occurred
     */
    HttpEntity toHttpEntity() throws ClientRequestDataException;
}
