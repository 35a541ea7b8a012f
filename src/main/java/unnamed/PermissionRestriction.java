/*
 * Limits how often one permission may be used, taking its permission number, maximum and optional
 * duration from the param elements of a restriction element. check compares the metering manager's
 * recorded usage of that permission against the maximum and throws RestrictionException once the
 * limit is reached; when a positive duration is set, only usage within that time window counts.
 * toRestrictionInfo and getArgs expose the same three values, and duration may be null in both.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.restriction.RestrictionInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a restriction on the use of a permission.
 */
public class PermissionRestriction extends Restriction {

    private final Integer permission;

    private final Integer maximum;

    private final Long duration;

    public PermissionRestriction(Long id, String comment, Integer permission, Integer maximum, Long duration) {
        super(id, comment);
        this.permission = permission;
        this.maximum = maximum;
        this.duration = duration;

        validate();
    }

    /**
     * Permission and maximum are required because toRestrictionInfo and check unbox both with
     * intValue. Duration is optional and may be null.
     */
    private void validate() {
        if (permission == null) {
            throw new IllegalArgumentException("Permission can't be null");
        } else if (maximum == null) {
            throw new IllegalArgumentException("Maximum can't be null");
        }
    }

    @Override
    public RestrictionInfo toRestrictionInfo() {
        RestrictionInfo info = new RestrictionInfo(this);
        info.setProperty("permission", permission.intValue());
        info.setProperty("maximum", maximum.intValue());
        // Duration is stored as given, so this property holds null when no duration param was
        // present.
        info.setProperty("duration", duration);
        return info;
    }

    /**
     * A restriction for a different permission returns without touching the metering manager. hub
     * supplies the metering manager, and ro is not read here.
     */
    @Override
    public void check(int usePermission, RightsObject ro, ManagerHub hub) throws RestrictionException {

        // Check only for the current permission we are using
        if (permission.intValue() == usePermission) {
            // A positive duration checks usage within that window through getUsageSince. A null, zero
            // or negative duration compares the total use count instead. In both cases a use equal
            // to maximum already blocks: with maximum 3, three recorded uses make the check throw.
            if (duration != null && duration > 0L) {
                // Usage in the window comes back as a double, and the int maximum is widened for
                // the comparison. A duration of 60000 asks for usage in the last 60000
                // milliseconds, which is how the exception message words it.
                double use = hub.getMeteringManager().getUsageSince(usePermission, duration.longValue());

                if (use >= maximum.intValue()) {
                    // Block permission use if maximum usage has been reached
                    throw new RestrictionException(this, "Use " + use + " of permission " + usePermission + " within the last " + duration + " milliseconds exceeds maximum " + maximum);
                }
            } else {
                // Without a window, the lifetime count from getUsageCount is compared instead.
                int use = hub.getMeteringManager().getUsageCount(usePermission);

                if (use >= maximum.intValue()) {
                    // Block permission use if maximum usage has been reached
                    throw new RestrictionException(this, "Use " + use + " of permission " + usePermission +
                            " exceeds maximum " + maximum);
                }
            }
        }
    }
    
    @Override
    public Object[] getArgs() {
    	// The values are returned in the order permission, maximum, duration.
    	return new Object[] { permission, maximum, duration };
    }

    
    public static class PermissionRestrictionParser extends ModelParser {

        public PermissionRestrictionParser() {
            super(PermissionRestriction.class);
        }

        protected PermissionRestriction parsePermissionRestriction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // Parsing starts on the restriction start tag. The id and the comment are read through
            // the shared Restriction helpers before the loop scans the children.
            parser.require(XmlPullParser.START_TAG, null, "restriction");

            Long id = Restriction.parseId(parser);
            String comment = Restriction.parseType(parser);
            Integer permission = null;
            Integer maximum = null;
            Long duration = null;

            boolean end = false;
            while (!end && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        // Values come only from param elements, which are told apart by their name
                        // attribute. A param with any other name goes to skipElement, while start
                        // tags other than param are passed over and the loop carries on into their
                        // content.
                        if ("param".equals(tag)) {
                            String name = parser.getAttributeValue(null, "name");

                            if ("permission".equals(name)) {
                                permission = XmlUtil.parseInteger(parser.nextText(), "Permission");
                            } else if ("maximum".equals(name)) {
                                maximum = XmlUtil.parseInteger(parser.nextText(), "Maximum");
                            } else if ("duration".equals(name)) {
                                duration = XmlUtil.parseLong(parser.nextText(), "Duration");
                            } else {
                                skipElement(parser, tag);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("restriction".equals(parser.getName())) {
                            end = true;
                        }
                        break;
                }
            }

            // A missing permission or maximum param makes the constructor throw
            // IllegalArgumentException. A repeated param keeps the last value read.
            return new PermissionRestriction(id, comment, permission, maximum, duration);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parsePermissionRestriction(parser);
        }
    }
}
