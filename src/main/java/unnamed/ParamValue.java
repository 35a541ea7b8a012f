package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ClientRequestDataException;

/**
 * Request parameter value that provides itself as a string.
 */
public class ParamValue {
	/**
	 * Either a String or any object whose toString() gives the wire text.
	 */
	private final Object value;
	
	/**
	 * Creating a parameter value object.
	 *
	 * @param value original value, can be a {@link java.lang.String} or any
	 * other object that can be converted into a string
	 */
	public ParamValue(Object value) {
		this.value = value;
	}
	
	protected Object getValue() {
		return this.value;
	}
	
	/**
	 * Gets the {@link java.lang.String} representation
	 * of this parameter's value.
	 *
	 * @return the value as a {@link java.lang.String}
	 * @throws ClientRequestDataException if a problem occurred
	 */
	public String asString() throws ClientRequestDataException {
		// Relies on toString of the wrapped object; a null value would throw here, which
		// FormRequestParams prevents by rejecting nulls.
		return value.toString();
	}
}
