/*
 * Pairs a license with the policy that governs it, both taken from one rightsObject element.
 * RightsObjectParser passes the license and policy children to their own parsers, and the
 * constructor refuses null for either, so a parsed object always holds both. EncodedRightsObject
 * decodes its data and runs this parser over the result.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a license and its associated policy.
 */
public class RightsObject {

    private final License license;

    private final Policy policy;

    protected RightsObject(License license, Policy policy) {
        this.license = license;
        this.policy = policy;
        
        validate();
    }

    private void validate() {
        if (license == null) {
            throw new IllegalArgumentException("License can't be null");
        } else if (policy == null) {
            throw new IllegalArgumentException("Policy can't be null");
        }
    }

    public License getLicense() {
        return license;
    }

    public Policy getPolicy() {
        return policy;
    }

    public static class RightsObjectParser extends ModelParser {
    	
        public RightsObjectParser() {
            super(RightsObject.class);
        }

        protected RightsObject parseRightsObject(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // No require is made on entry. The loop advances with next and takes the first
            // rightsObject start tag as the root, so any later nested rightsObject start tag goes
            // to skipElement instead.
            boolean end = false;

            License license = null;
            Policy policy = null;
            boolean first = true;

            while (!end && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        if ("rightsObject".equals(tag) && first) {
                            first = false;
                        } else if ("license".equals(tag)) {
                            license = (License) new License.LicenseParser().parse(parser);
                        } else if ("policy".equals(tag)) {
                            policy = (Policy) new Policy.PolicyParser().parse(parser);
                        } else {
                            skipElement(parser, tag);
                        }
                        break;
                        
                    case XmlPullParser.END_TAG:
                        // Any rightsObject end tag stops the loop, and so does the end of the
                        // document, which leaves missing parts null.
                        if ("rightsObject".equals(parser.getName())) {
                            end = true;
                        }
                        break;
                }
            }

            // A missing license or policy element makes the constructor throw
            // IllegalArgumentException.
            return new RightsObject(license, policy);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseRightsObject(parser);
        }
    }
}
