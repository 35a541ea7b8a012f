package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;

/**
 * HTTP client exchanging XML with the server.
 */
public class XmlClient extends CommClientHttp {

    private static final String className = XmlClient.class.getName();
       
    /**
     * Parses a response stream, using
     * a provided <code>XmlParser</code>.
     * @param resp the response
     * @param parser the XML parser
     * @return the parser return object instance
     * @throws ServerException 
     */
    protected static Object parseResponse(HttpResponse resp, XmlParser parser) throws ServerException, ValidationException {
        // Checked before the try, so a missing response raises IllegalArgumentException, not
        // ServerException.
        if (resp == null) {
            throw new IllegalArgumentException("Response can't be null"); // NOI18N
        }
        
        InputStream in = null;
        
        try {
            in = resp.getEntity().getContent();
            // The finally block closes the stream after parsing, whether or not parsing succeeded.
            return XmlUtil.parseStream(in, parser);
        } catch (IOException ex) {
            throw new ServerException("XML couldn't be read", ex); // NOI18N
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    // Throwing from finally replaces the parse result or any earlier exception.
                    throw new ServerException("Couldn't close response input stream", ex); // NOI18N
                }
            }
        }
    }
    
    private static void applyEntity(HttpEntityEnclosingRequestBase method, HttpEntity entity) {
        if (entity != null) {
            // Content-Type is set only for these two entity types; any other entity is sent
            // without one from here.
            if (entity instanceof ByteArrayEntity) {
                method.addHeader("Content-Type", "application/xml; charset=UTF-8");
            } else if (entity instanceof UrlEncodedFormEntity) {
                method.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8"); // NOI18N
            }
            // A null entity leaves the request with no body and no Content-Type.
            method.setEntity(entity);    
        }
                
    }
    
    /**
     * Replaces a <code>localhost</code> URI by <code>10.0.2.2</code>, the address under
     * which an emulator reaches its host machine.
     * @param uri the uri
     * @return the rewritten URI
     */
    private static String rewriteLocalhost(String uri) {
        
	if (uri == null || uri.length() <= 0) {
            throw new IllegalArgumentException("Uri can't be null or empty"); // NOI18N
	}
		
        uri = uri.replace("://localhost", "://10.0.2.2");
        
        return uri;
    }
    
    /**
     * GET method accepting XML.
     * @param uri the URI
     * @return the <code>HttpResponse</code>
     * @throws ServerException 
     */
    public HttpResponse get(String uri) throws ServerException  {
        // Fails with IllegalArgumentException for a null or empty uri, before any request is made.
        HttpGet method = new HttpGet(rewriteLocalhost(uri));
        // Every verb in this class asks for XML through Accept.
        method.addHeader("Accept", "application/xml");
        
        return execute(method);
    }
    
    public HttpResponse post(String uri, HttpEntity entity) throws ServerException {
        HttpPost method = new HttpPost(rewriteLocalhost(uri));
        method.addHeader("Accept", "application/xml");
        applyEntity(method, entity);
        
        return execute(method);
    }
    
    public HttpResponse put(String uri, HttpEntity entity)
        throws ServerException {
            HttpPut method = new HttpPut(rewriteLocalhost(uri));
            method.addHeader("Accept", "application/xml");
            applyEntity(method, entity);
        
        return execute(method);
    }
    
    public HttpResponse delete(String uri, HttpEntity entity) throws ServerException {
        // A POST request that reports DELETE as its method, so it can carry an entity.
        HttpPost method = new HttpPost(rewriteLocalhost(uri)) {
            @Override
            public String getMethod() {
                return "DELETE"; // NOI18N
            }
        };
        
        method.addHeader("Accept", "application/xml");
        applyEntity(method, entity);
        
        return execute(method);
    }
}
