package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Communication response.
 */
public class CommResponse {
	private CommClientHttp comm;
	private GenericResponse handler;
	private HttpResponse response;
	private boolean ready = false;
    
	/**
	 * Fields are filled through the protected setters, so instances come from this package or
	 * subclasses.
	 */
	protected CommResponse() {
	}
    
	public CommClientHttp getComm() {
		return this.comm;
	}
    
	/**
	 * XmlClient must be assignable to CommClientHttp; getComm() returns it under that type.
	 */
	protected void setComm(XmlClient comm) {
		this.comm = comm;
	}
    
	protected void setHandler(GenericResponse handler) {
		this.handler = handler;
	}
    
    protected void setResponse(HttpResponse response) {
        this.response = response;
    }

	protected void setReady(boolean ready) {
		this.ready = ready;
	}

    /**
     * Gets the HTTP response wrapped by Apache.
     * @return the HTTP response.
     */
    public HttpResponse getResponse() {
        return this.response;
    }
    
    /**
     * Facility method to get the status code.
     * @return the HTTP status code, or null
     */
    public Integer getStatusCode() {
        // Null when no response is set or it carries no status line, rather than an error.
        Integer code = null;
        if (this.response != null) {
            StatusLine sl = this.response.getStatusLine();
            if (sl != null) {
               code = sl.getStatusCode();
            }
        }
        return code;
    }

	public GenericResponse getHandler() {
		return this.handler;
	}
}
