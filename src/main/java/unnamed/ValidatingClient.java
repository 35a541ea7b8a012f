package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ClientRequestDataException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerHttpResponseException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerResponseException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * A HTTP client implementation that makes sure the response is recognized and valid.
 */
public class ValidatingClient extends XmlClient {

	private static final String className = ValidatingClient.class.getName();
	
	/* Class members. */
	private static final int[] defaultReturnCodes = {2000,};
	/**
	 * Arrays.binarySearch is used on these arrays, so they must stay sorted ascending: 204 before
	 * 304, and 200 before 304.
	 */
	private static final int[] emptyStatusCodes = {HttpStatus.SC_NO_CONTENT, HttpStatus.SC_NOT_MODIFIED,};
	private static final int[] defaultStatusCodes = {HttpStatus.SC_OK, HttpStatus.SC_NOT_MODIFIED,};
	
	/* Class members. */
	private int[] returnCodes;
	private int[] statusCodes;
	private boolean allowEmptyStatus;
	private boolean requireGenericResponse;
	private boolean requireResponseData;
	
	/**
	 * Creates a client with the default validation settings.
	 */
	public ValidatingClient() {
		// The defaults share the static arrays. setStatusCode replaces statusCodes with a new
		// array and never alters them.
		this.returnCodes = defaultReturnCodes;
		this.statusCodes = defaultStatusCodes;
		// 204 and 304 may arrive without a generic response. The status must still be in
		// statusCodes, so with the defaults only 304 gets through this way.
		this.allowEmptyStatus = true;
		this.requireGenericResponse = true;
		this.requireResponseData = true;
	}

	private CommResponse acceptResponse(CommResponse resp, Integer status) throws ServerException {
		// Both accept paths only mark the response ready.
		resp.setReady(true);
		return resp;
	}

	private CommResponse acceptResponseWithCode(CommResponse resp, Integer status, Integer code) throws ServerException {
		resp.setReady(true);
		return resp;
	}

	/**
	 * Joins with '/', e.g. {200, 304} gives "200/304", for error messages.
	 */
	private static String join(int[] codes) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (int code : codes) {
			if (i++ != 0) {
				sb.append('/');
			}
			sb.append(code);
		}
		return sb.toString();
	}

	private CommResponse validateResponse(HttpResponse resp, XmlParser parser) throws ServerException {
		
		CommResponse commResp = new CommResponse();
		commResp.setComm(this);
		commResp.setResponse(resp); 
		Integer status = commResp.getStatusCode();
		// With a status list set, a missing status is rejected. A null list accepts any status.
		if (this.statusCodes != null && (status == null || Arrays.binarySearch(this.statusCodes, status.intValue()) < 0)) {
			throw new ServerHttpResponseException(
				"Received invalid server response: expected HTTP status code "
					+ join(this.statusCodes) + ", got " + status, commResp);
			
		} 
		// 204 and 304 are treated as bodiless, so no generic response is parsed for them.
		boolean noContent = status != null && Arrays.binarySearch(emptyStatusCodes, status.intValue()) >= 0;
		
		if (!noContent) {
			GenericResponse.Parser p = new GenericResponse.Parser(parser); 
			
			try {
				// Parse failures become a ServerResponseException with the ValidationException as
				// cause. OperationHandler reports that case as an invalid response.
				commResp.setHandler((GenericResponse) parseResponse(commResp.getResponse(), p));
			} catch (ValidationException ve) {
				throw new ServerResponseException(
					"Received invalid server response: generic response or data is invalid ("
						+ ve.getMessage() + ")", ve, commResp);
			}
		}
		
		// Reached for empty statuses, or when parsing returned null.
		if (commResp.getHandler() == null) {
			if (!this.allowEmptyStatus && noContent) {
				throw new ServerResponseException(
					"Received invalid server response: invalid empty HTTP status code " + status,
					commResp);
			} 
			if (!noContent && this.requireGenericResponse) {
				throw new ServerResponseException(
					"Received invalid server response: required generic response is missing "
						+ "(HTTP " + status + ")", commResp);
			}
			// Accepted without return-code or data checks.
			return acceptResponse(commResp, status);
		}
		
		// Never null here, because GenericResponse rejects a missing return code at construction.
		Integer code = commResp.getHandler().getReturnCode();
		
		// The same sorted-array rule applies to returnCodes.
		if (this.returnCodes != null && Arrays.binarySearch(this.returnCodes, code.intValue()) < 0) {
			throw new ServerResponseException(
				"Received invalid server response: expected return code "
					+ join(this.returnCodes)
					+ ", got " + code + " (HTTP " + status + ")", commResp);
		}
		
		// Checked only after the return code has passed. setRequireData(false) allows a null here.
		if (this.requireResponseData && commResp.getHandler().getData() == null) {
			throw new ServerResponseException(
				"Received invalid server response: required generic response data is missing "
					+ "(RC " + code + ", HTTP " + status + ")", commResp);
		}
		
		return acceptResponseWithCode(commResp, status, code);
	}	

	/* public method */
	/**
	 * Set the only acceptable status code.
	 * 
	 * @param code
	 *            the status code
	 */
	public ValidatingClient setStatusCode(int code) {
		// Replaces the whole list: after setStatusCode(201), only 201 passes. A one-element array
		// is trivially sorted.
		this.statusCodes = new int[] {code,};
		return this;
	}
	/**
	 * Set whether an empty status code is allowed or not.
	 * 
	 * @param allowEmptyStatus
	 *            the empty status flag
	 */
	public ValidatingClient setAllowEmptyStatus(boolean allowEmptyStatus) {
		this.allowEmptyStatus = allowEmptyStatus;
		return this;
	}
	/**
	 * Issue a GET request, with validation.
	 * 
	 * @param uri
	 *            the URI
	 * @return the communication response
	 * @throws ServerException
	 *             the server exception
	 */
	public CommResponse executeGet(String uri, XmlParser parser) throws ServerException {
		return validateResponse(get(uri), parser);
	}
	/**
	 * Set whether a response return data is required. If not, the return data can be null. By
	 * default, data is required.
	 * 
	 * @param required
	 *            the required status flag
	 */
	public ValidatingClient setRequireData(boolean required) {
		this.requireResponseData = required;
		return this;
	}

	/**
	 * Issue a POST request, with validation.
	 * 
	 * @param uri
	 *            the URI
	 * @param entityProv
	 *            the HTTP entity providers
	 * @return the communication response
	 * @throws ClientRequestDataException
	 *             the requerst data exception
	 * @throws ServerException
	 *             the server exception
	 */
	public CommResponse executePost(String uri, HttpEntityProvider entityProv, XmlParser parser)
		throws ClientRequestDataException, ServerException {
			// A null provider sends the request without a body.
			return validateResponse(post(uri, (entityProv != null)? entityProv.toHttpEntity() : null), parser);
	}
	
	public CommResponse executePut(String uri, HttpEntityProvider entityProv, XmlParser parser)
		throws ClientRequestDataException, ServerException {
			return validateResponse(put(uri, (entityProv != null)? entityProv.toHttpEntity() : null), parser);
	}

	/**
	 * Issue a DELETE request, with validation.
	 * 
	 * @param uri
	 *            the URI
	 * @param entityProv
	 *            the HTTP entity provider
	 * @return the communication response
	 * @throws ClientRequestDataException
	 *             the client excetpion
	 * @throws ServerException
	 *             the server exception
	 */
	public CommResponse executeDelete(String uri, HttpEntityProvider entityProv, XmlParser parser)
		throws ClientRequestDataException, ServerException {
			return validateResponse(delete(uri, (entityProv != null)? entityProv.toHttpEntity() : null), parser);
	}
}
