/*
 * Describes a product through an ID, a name, a type, a description, a bit mask of granted
 * permissions and a list of Restriction objects. ProductDefinitionParser reads a productDefinition
 * element and hands each restriction inside a restrictions element to
 * Restriction.RestrictionParser, and the constructor rejects any missing field. hasPermission
 * tests single bits of the mask, so one Integer holds up to 32 permission flags numbered 0 to 31.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.ProductDefinitionType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a client product definition entity.
 */
public class ProductDefinition {

    private Long id;
	
    private String name;

    private int type;

    private String description;

    private Integer permissions;

    /**
     * A raw List of Restriction objects. getRestrictions returns this same list typed as
     * List<Restriction>, so changes made by callers reach this object.
     */
    private List restrictions;

    public ProductDefinition(Long id, String name, int type, String description, Integer permissions, List restrictions) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.description = description;
        this.permissions = permissions;
        this.restrictions = restrictions;
        validate();
    }

    /**
     * Type goes to ProductDefinitionType.validate first. Name and description must be non-empty as
     * well as non-null, and an empty restrictions list passes.
     */
    private void validate() {
        ProductDefinitionType.validate(type);

        if (id == null) {
            throw new IllegalArgumentException("ID can't be null");
        } else if (name == null || name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null or empty");
        } else if (description == null || description.length() <= 0) {
            throw new IllegalArgumentException("Description can't be null or empty");
        } else if (permissions == null) {
            throw new IllegalArgumentException("Permissions can't be null");
        } else if (restrictions == null) {
            throw new IllegalArgumentException("Restrictions can't be null");
        }
    }

    public Long getId() {
        return id;
    }

    /**
     * Determines if a given permission (from 0 to 31) exists
     * in this product definition.
     *
     * @param permission which permission to check
     * @return true if the permission exists, false otherwise
     */
    public boolean hasPermission(int permission) {
        // The range is checked first because Java uses only the low five bits of an int shift
        // distance, so 1 << 32 equals 1 and would test bit 0.
        if (permission < 0 || permission > 31) {
            throw new IndexOutOfBoundsException("Permission must be between 0 and 31");
        }

        // Example: with permissions 5 (binary 101), permissions 0 and 2 return true and permission
        // 1 returns false. Permission 31 tests the sign bit, which the != 0 comparison still
        // handles.
        return ((permissions & (1 << permission)) != 0);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public List<Restriction> getRestrictions() {
        return restrictions;
    }

    public static class ProductDefinitionParser extends ModelParser {

        public ProductDefinitionParser() {
            super(ProductDefinition.class);
        }

        /**
         * Called while the parser sits on the restrictions start tag. It collects restriction
         * elements until the matching restrictions end tag and drops any for which the restriction
         * parser returns null.
         */
        private List parseRestrictions(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            List restrictions = new ArrayList();
            // One RestrictionParser instance is reused for every restriction in the list.
            Restriction.RestrictionParser restrictionParser = new Restriction.RestrictionParser();

            boolean end = false;
            while (!end && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        if ("restriction".equals(tag)) {
                            Restriction r = (Restriction) restrictionParser.parse(parser);
                            if (r != null) {
                                restrictions.add(r);
                            }
                        }  else {
                            skipElement(parser, tag);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("restrictions".equals(parser.getName())) {
                            end = true;
                        }
                        break;
                }
            }

            return restrictions;
        }

        protected ProductDefinition parseProductDefinition(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "productDefinition");

            Long id = null;
            String name = null;
            // Type stays -1 when the element is absent and is then passed to
            // ProductDefinitionType.validate.
            int type = -1;
            String description = null;
            Integer permissions = null;
            // Starts as an empty list, so a definition without a restrictions element still passes
            // the non-null check in validate.
            List restrictions = new ArrayList();

            boolean end = false;
            while (!end && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        if ("id".equals(tag)) {
                            id = XmlUtil.parseLong(parser.nextText(), "Id");
                        } else if ("name".equals(tag)) {
                            name = parser.nextText();
                        } else if ("type".equals(tag)) {
                            type = ProductDefinitionType.fromXML(parser.nextText());
                        } else if ("description".equals(tag)) {
                            description = parser.nextText();
                        } else if ("permissions".equals(tag)) {
                            permissions = XmlUtil.parseInteger(parser.nextText(), "Permissions");
                        } else if ("restrictions".equals(tag)) {
                            // parseRestrictions reads up to the restrictions end tag, so that end
                            // tag never reaches this loop's end-tag check.
                            restrictions = parseRestrictions(parser);
                        } else {
                            skipElement(parser, tag);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("productDefinition".equals(parser.getName())) {
                            end = true;
                        }
                        break;
                }
            }

            // A missing id, name, description or permissions element makes the constructor throw
            // IllegalArgumentException.
            return new ProductDefinition(id, name, type, description, permissions, restrictions);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseProductDefinition(parser);
        }
    }
}
