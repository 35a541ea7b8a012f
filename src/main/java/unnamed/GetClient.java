package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * HTTP client issuing GET requests with a given <code>Accept</code> type.
 */
public class GetClient extends CommClientHttp {

    private static final String className = GetClient.class.getName();
    
    /**
     * Replaces a <code>localhost</code> URI by <code>10.0.2.2</code>, the address under
     * which an emulator reaches its host machine.
     * @param uri the uri
     * @return the rewritten URI
     */
    private static String rewriteLocalhost(String uri) {
        
	// Null and empty URIs are rejected before any rewrite or request.
	if (uri == null || uri.length() <= 0) {
	    throw new IllegalArgumentException("Uri can't be null or empty"); // NOI18N
	}
		
        uri = uri.replace("://localhost", "://10.0.2.2");
        
        return uri;
    }
    
    /**
     * GET method that specifies an <code>Accept</code> type.
     * @param uri the URI
     * @param accept the accept type
     * @return the <code>HttpResponse</code>
     * @throws ServerException 
     */
    public HttpResponse getWithAccept(final String uri, final String accept) throws ServerException  {
        final HttpGet method = new HttpGet(rewriteLocalhost(uri));
        // The given accept value is sent as is, with no default added.
        method.addHeader("Accept", accept);
        
        return execute(method);
    }
}
