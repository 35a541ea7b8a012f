/*
 * Holds a customer's IMSI code and parses it from a "customer" XML element. CustomerParser starts
 * at that start tag and reads events until the matching end tag. It keeps the text of an "imsi"
 * child and hands every other child to skipElement. It then builds the immutable CustomerInfo from
 * what it found.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Customer info.
 */
public class CustomerInfo {
	private final String imsi;

	/**
	 * The IMSI may be null; the parser passes null when the element has no "imsi" child.
	 */
	public CustomerInfo(String imsi) {
		this.imsi = imsi;
		validate();
	}

	private void validate() {
	}

    /**
     * Gets the International Mobile Subscriber Identity code.
     * @return the client's IMSI code
     */
	public String getImsi() {
		return this.imsi;
	}
    
    /**
     * Parses a customer XML element into a customer object.
     */
    public static class CustomerParser extends ModelParser {
        public CustomerParser() {
            super(CustomerInfo.class);
        }

        protected CustomerInfo parseCustomer(XmlPullParser parser)
            throws IOException, XmlPullParserException, ValidationException {
            
            String imsi = null;
            parser.require(XmlPullParser.START_TAG, null, "customer");
            boolean done = false;
            // The loop ends at the closing "customer" tag or at the end of the document; if "imsi"
            // appears more than once, the last text read wins.
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("imsi".equals(tagName)) {
                            imsi = parser.nextText();
                        }
                        else {
                            skipElement(parser, tagName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        if ("customer".equals(endName)) {
                            done = true;
                        }
                        break;
                }
            }
            return new CustomerInfo(imsi);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseCustomer(parser);
        }
    }
}
