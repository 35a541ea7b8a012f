package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.restriction.RestrictionInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Ties a license to the device identifier it was issued for. It has no arguments.
 */
public class ImeiRestriction extends Restriction {

    public ImeiRestriction(Long id, String type) {
        super(id, type);
    }

    /**
     * True when exactly one value is null, or when both are set and unequal. Two nulls count as
     * the same value.
     */
    private boolean valuesDiffer(String v1, String v2) {
        return v2 == null ^ v1 == null || v1 != null && v2 != null && !v1.equals(v2);
    }

    @Override
    public RestrictionInfo toRestrictionInfo() {
        return new RestrictionInfo(this);
    }

    @Override
    public void check(int consumed, RightsObject rightsObject, ManagerHub manager) throws RestrictionException {
        // Make sure the IMEI hasn't changed
        String imei1 = rightsObject.getLicense().getDevice().getImei();
        String imei2 = manager.getContextManager().getImei();
        // Without an IMEI, the Wi-Fi MAC address from the client context takes its place in the
        // comparison.
        if (imei2 == null) {
            imei2 = manager.getContextManager().buildContext().getValue("device.wifi.macAddress");
        }

        // The check passes only when both sides are null or equal. Otherwise the exception message
        // carries both values.
        if (valuesDiffer(imei1, imei2)) {
            throw new RestrictionException(this, "Remote IMEI '" + imei1 + "' is not the same as local IMEI '" + imei2 + "'");
        }
    }

    @Override
    public Object[] getArgs() {
        // This restriction has no argument, so it returns an empty
        // array instead of null
        return new Object[] { };
    }

    public static class ImeiRestrictionParser extends ModelParser {

        public ImeiRestrictionParser() {
            super(ImeiRestriction.class);
        }

        protected ImeiRestriction parseRestriction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "restriction");

            Long id = parseId(parser);
            String type = parseType(parser);

            // Child content of the element is ignored. The parser is left on the closing
            // restriction tag.
            skipElement(parser, "restriction", false);

            return new ImeiRestriction(id, type);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseRestriction(parser);
        }
    }

}
