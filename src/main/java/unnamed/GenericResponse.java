package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds return data for generic server responses. <br />
 * 
 */
public final class GenericResponse {
    /**
     * The parser.
     */
    public static class Parser implements XmlParser {

        /**
         * When null, any data element fails validation.
         */
        private final XmlParser dataParser;

        /**
         * Creates an instance of generic response parser that will not parse the data embedded into
         * the response.
         */
        public Parser() {
            this.dataParser = null;
        }

        /**
         * Creates an instance of generic response parser that will parse the data embedded into the
         * response, using the given parser.
         * 
         * @param dataParser
         *            the parser
         */
        public Parser(XmlParser dataParser) {
            this.dataParser = dataParser;
        }

        /**
         * The state only records whether the opening response tag has been seen. A nested response
         * element is skipped whole.
         */
        private static final int STATE_INITIAL = 0;

        public GenericResponse parseGenericResponse(XmlPullParser xpp) throws IOException,
            XmlPullParserException, ValidationException {
                int state = STATE_INITIAL;

                Integer returnCode = null;
                String reason = null;
                Object data = null;

                boolean done = false;
                // Stops at the first response end tag or at end of document. Elements before the
                // response tag are still read.
                while ((!done) && (xpp.next() != XmlPullParser.END_DOCUMENT)) {
                    switch (xpp.getEventType()) {
                        case XmlPullParser.START_TAG:
                            String tagName = xpp.getName();

                            if ("response".equals(tagName)
                                && state == STATE_INITIAL) {
                                state = STATE_INITIAL + 1;
                            } else if ("returnCode".equals(tagName)) {
                                // A repeated element overwrites the earlier value, so the last one
                                // wins.
                                returnCode =
                                    XmlUtil
                                    .parseInteger(xpp.nextText(), "Return code"); // NOI18N
                            } else if ("reason".equals(tagName)) {
                                reason = xpp.nextText();
                            } else if ("data".equals(tagName)) {
                                if (this.dataParser == null) {
                                    // A data element without a data parser fails, even if it is
                                    // empty.
                                    throw new ValidationException("Expected no data"); // NOI18N
                                }
                                data = this.dataParser.parse(xpp);
                            } else {
                                // Unknown elements are skipped together with their subtree.
                                XmlUtil.skipToEndTag(xpp, tagName);
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            if ("response".equals(xpp.getName())) {
                            done = true;
                        }
                        break;
                    }
                }

                // A missing return code makes the constructor throw. It is rethrown as
                // ValidationException, which ValidatingClient reports as an invalid response.
                try {
                    return new GenericResponse(returnCode, reason, data);
                } catch (IllegalArgumentException iae) {
                    throw new ValidationException("Generic response is invalid", iae); // NOI18N
                }
            }

        /**
         * XmlParser entry point; always returns a GenericResponse.
         */
        public Object parse(XmlPullParser xpp) throws IOException, XmlPullParserException,
            ValidationException {
                return parseGenericResponse(xpp);
            }
    }

    /* Members. */
    private static final String className = GenericResponse.class.getName();
    
    private final Integer returnCode;
    private final String reason;
    private final Object data;

    /* Method. */
    /**
     * Creates a generic response and validates it.
     *
     * @param code the return code
     * @param reason the reason
     * @param data the return data
     */
    private GenericResponse(Integer code, String reason, Object data) {
        this.returnCode = code;
        this.reason = reason;
        this.data = data;
        // Validated in the constructor, so every instance has a non-null return code.
        validate();
    }

    /**
     * Checks that the return code is set.
     */
    private void validate() {
        if (this.returnCode == null) {
            throw new IllegalArgumentException("Return code can't be null"); // NOI18N
        }
    }

    /**
     * Return this response's return code.
     * 
     * @return the return code
     */
    public Integer getReturnCode() {
        return this.returnCode;
    }

    /**
     * Return this response's data.
     * 
     * @return the return data, or <code>null</code> if there is none
     */
    public Object getData() {
        return this.data;
    }

}
