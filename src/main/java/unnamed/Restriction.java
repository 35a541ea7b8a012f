package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.restriction.RestrictionInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A restriction controls whether it is allowed or not to consume a permission.
 */
public abstract class Restriction {

    private static final String TAG = Restriction.class.getName();

    /**
     * Both fields are fixed at construction and validate() guarantees neither is null and the type
     * is not empty.
     */
    private final Long id;
    private final String type;

    /**
     * Subclass constructors run validate() here, so an invalid id or type fails with
     * IllegalArgumentException, which ModelParser.parse turns into a ValidationException.
     */
    protected Restriction(Long id, String type) {
        this.id = id;
        this.type = type;

        validate();
    }

    public abstract RestrictionInfo toRestrictionInfo();

    /**
     * Check whether a permission may be consumed according to this
     * restriction.
     *
     * @param consumed the consumption index
     * @param rightsObject the rights object containing the license
     * @param manager needed by some restrictions
     * @throws RestrictionException if the permission is not allowed
     */
    public abstract void check(int consumed, RightsObject rightsObject, ManagerHub manager) throws RestrictionException;

    public abstract Object[] getArgs();

    /**
     * The parser must sit on a restriction start tag. A missing id attribute gives null, which
     * the constructor rejects, and a non-numeric one throws IllegalArgumentException.
     */
    protected static Long parseId(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "restriction");
        return XmlUtil.parseLong(parser.getAttributeValue(null, "id"), "Id");
    }

    protected static String parseType(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "restriction");
        return parser.getAttributeValue(null, "type");
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * The type is rejected when null or empty, so every restriction carries a usable type name.
     */
    private void validate() {
        if (id == null) {
            throw new IllegalArgumentException("Id can't be null");
        }
        if (type == null || type.length() <= 0) {
            throw new IllegalArgumentException("Type can't be null or empty");
        }
    }

    /**
     * Picks the concrete parser from the type attribute of a restriction element.
     */
    public static class RestrictionParser extends ModelParser {

        public RestrictionParser() {
            super(Restriction.class);
        }

        protected Restriction parseRestriction(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            Restriction restriction = null;
            parser.require(XmlPullParser.START_TAG, null, "restriction");

            String type = parser.getAttributeValue(null, "type");

            // The type strings must match exactly, including case. Any other value, including a
            // missing attribute, takes the skip branch.
            if ("permissionMaxUsage".equals(type)) {
                restriction = (Restriction) new PermissionRestriction.PermissionRestrictionParser().parse(parser);
            } else if ("sameImsi".equals(type)) {
                restriction = (Restriction) new ImsiRestriction.ImsiRestrictionParser().parse(parser);
            } else if ("sameImei".equals(type)) {
                restriction = (Restriction) new ImeiRestriction.ImeiRestrictionParser().parse(parser);
            } else {
                // Unknown restriction type: skip it
                skipElement(parser, "restriction");
            }
            // Returns null for an unknown type after skipping its element, so callers must allow a
            // null restriction.
            return restriction;
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseRestriction(parser);
        }
    }

}
