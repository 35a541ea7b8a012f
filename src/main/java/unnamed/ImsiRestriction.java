package unnamed;

import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.restriction.RestrictionInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Ties a license to the IMSI it was issued for. The check is skipped while the SIM is not ready.
 */
public class ImsiRestriction extends Restriction {

    private static final String TAG = ImsiRestriction.class.getName();

    public ImsiRestriction(Long id, String type) {
        super(id, type);
    }

    @Override
    public RestrictionInfo toRestrictionInfo() {
        return new RestrictionInfo(this);
    }

    @Override
    public void check(int consumed, RightsObject rightsObject, ManagerHub manager) throws RestrictionException {
        // A null TelephonyManager or a failing state query lands in the catch below, and the
        // comparison still runs.
        try {
            // Any state other than SIM_STATE_READY passes the check without comparing, because no
            // local IMSI can be read.
            if (DeviceUtil.getTelephonyManager(manager.getApplicationContext()).getSimState() != TelephonyManager.SIM_STATE_READY) {
                // If SIM isn't ready, no IMSI available
                return;
            }
        } catch (Exception ex) {
            // SIM state unavailable: go on with the comparison
        }

        // Make sure IMSI hasn't changed
        String imsi1 = rightsObject.getLicense().getCustomer().getImsi();
        // May be null, for example when no SIM is present, and the rules below handle that.
        String imsi2 = manager.getContextManager().getImsi();

        // Start as if both IMSI are identical
        boolean imsiDiffers = false;

        // If one IMSI is NULL and not the other
        // IMSI are considered different
        if (imsi2 == null ^ imsi1 == null) {
            imsiDiffers = true;
        }

        // If both IMSI are not null but still different
        // IMSI are considered different
        if (!(imsi1 == null) && !(imsi2 == null) && !imsi1.equals(imsi2)) {
            imsiDiffers = true;
        }

        // Exactly one null, or two unequal values, fails the check. Two nulls pass.
        if (imsiDiffers) {
            throw new RestrictionException(this, "Remote IMSI '" + imsi1 + "' is not the same as local IMSI '" + imsi2 + "'");
        }
    }

    @Override
    public Object[] getArgs() {
        // This restriction has no argument, so it returns an empty
        // array instead of null
        return new Object[] { };
    }

    public static class ImsiRestrictionParser extends ModelParser {

        public ImsiRestrictionParser() {
            super(ImsiRestriction.class);
        }

        protected ImsiRestriction parseRestriction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "restriction");

            Long id = parseId(parser);
            String type = parseType(parser);

            // Child content is ignored. The parser is left on the closing restriction tag.
            skipElement(parser, "restriction", false);

            return new ImsiRestriction(id, type);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseRestriction(parser);
        }
    }

}
