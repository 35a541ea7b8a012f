/*
 * Holds a device's IMEI code and token and parses both from a "device" XML element. DeviceParser
 * requires the current event to be the "device" start tag. It then reads events until the matching
 * end tag or the end of the document. It takes the text of "imei" and "token" children and passes
 * every other child to skipElement.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Device info holder.
 */
public class DeviceInfo {
	private final String imei;
	private final String token;

	/**
	 * Either value may be null; the parser passes null for each child element it did not find.
	 */
	public DeviceInfo(String imei, String token) {
		this.imei = imei;
		this.token = token;
		validate();
	}

	private void validate() {
	}

    /**
     * Gets the International Mobile Equipment Identity code.
     * @return the IMEI, or null if no IMEI code
     */
	public String getImei() {
		return this.imei;
	}

    /**
     * Gets the device token.
     * @return the device token, or null if not found
     */
	public String getToken() {
		return this.token;
	}
    
    /**
     * Parses a device XML element into an info object.
     */
    public static class DeviceParser extends ModelParser {
        public DeviceParser() {
            super(DeviceInfo.class);
        }

        protected DeviceInfo parseDevice(XmlPullParser parser)
            throws IOException, XmlPullParserException, ValidationException {
            
            String imei = null;
            String token = null;
            parser.require(XmlPullParser.START_TAG, null, "device");
            boolean done = false;
            // The children may come in any order; a repeated "imei" or "token" keeps only the text
            // read last.
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("imei".equals(tagName)) {
                            imei = parser.nextText();
                        }
                        else if ("token".equals(tagName)) {
                            token = parser.nextText();
                        }
                        else {
                            skipElement(parser, tagName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        if ("device".equals(endName)) {
                            done = true;
                        }
                        break;
                }
            }
            // For an empty element such as <device/>, the first event after the start tag is the
            // closing "device" tag, so both fields are null.
            return new DeviceInfo(imei, token);
        }

        /**
         * Returns the parsed DeviceInfo as a plain Object through the overridden parseElement
         * hook.
         */
        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseDevice(parser);
        }
    }
}
