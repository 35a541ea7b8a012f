/*
 * Holds a license read from XML and answers whether it has expired under a given policy.
 * LicenseParser walks the children of a license element: nested productDefinition, customer and
 * device elements go to their own parsers, the rest is read as text, and everything is then passed
 * to the constructor. The constructor's validate call throws IllegalArgumentException for a
 * missing ID, product definition, customer, device, creation or modification date, or salt, so a
 * parsed license always has them. isExpired and getEffectiveStatus combine the stored status, the
 * expiration date and the policy's grace period.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.LicenseStatus;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This API model class represents a client license entity.
 */
public class License {

    private final Long id;

    private final int status;

    private final Date expirationDate;

    private final ProductDefinition productDefinition;

    private final CustomerInfo customer;
    
    private final DeviceInfo device;

    private final Date creationDate;

    private final Date lastModificationDate;

    private final boolean hasProductChanges;

    private final boolean hasUpgrades;

    private final String salt;

    private final String activationCode;

    private final Date activationDate;

    public License(Long id, int status, Date expirationDate, ProductDefinition productDefinition, CustomerInfo customer, DeviceInfo device,
                   Date creationDate, Date lastModificationDate, boolean hasProductChanges, boolean hasUpgrades, String salt, String activationCode, Date activationDate) {
        this.id = id;
        this.status = status;
        this.expirationDate = expirationDate;
        this.productDefinition = productDefinition;
        this.customer = customer;
        this.device = device;
        this.creationDate = creationDate;
        this.lastModificationDate = lastModificationDate;
        this.hasProductChanges = hasProductChanges;
        this.hasUpgrades = hasUpgrades;
        this.salt = salt;
        this.activationCode = activationCode;
        this.activationDate = activationDate;

        validate();
    }

    /**
     * Status goes to LicenseStatus.validate before any null check. The null checks stop at the
     * first missing field, so the exception names only that one. Expiration date, activation code
     * and activation date may stay null.
     */
    private void validate() {
        LicenseStatus.validate(status);
        
        if (id == null) {
            throw new IllegalArgumentException("ID can't be null");
        } else if (productDefinition == null) {
            throw new IllegalArgumentException("Product definition can't be null");
        } else if (customer == null) {
            throw new IllegalArgumentException("Customer can't be null");
        } else if (device == null) {
            throw new IllegalArgumentException("Device can't be null");
        } else if (creationDate == null) {
            throw new IllegalArgumentException("Creation date can't be null");
        } else if (lastModificationDate == null) {
            throw new IllegalArgumentException("Last modification date can't be null");
        } else if (salt == null) {
            throw new IllegalArgumentException("Salt can't be null");
        }
    }

    public Long getId() {
        return id;
    }

    /**
     * Determines if the license is expired or not at a given time
     */
    public boolean isExpired(Date atTime, Policy policy) {
        // Status 4 counts as expired whatever the dates say. With no expiration date, any other
        // status never expires, and the policy is read only when a date exists.
        boolean expired = false;

        if (status == 4) {
            // Status already marks the license as expired
            expired = true;
        } else if (expirationDate != null) {
            Long gracePeriod = policy.getGracePeriod();

            // The grace period is added to the date's millisecond value, so it is read as
            // milliseconds. Example: an expiration at time T with a grace period of 86400000 is
            // expired only once atTime is after T + 86400000; Date.after is strict, so that exact
            // instant is not yet expired.
            if (gracePeriod != null) {
                // Add the grace period to the expiration date
                expired = atTime.after(new Date(expirationDate.getTime() + gracePeriod));
            } else {
                // No grace period defined, just compare with the expiration date
                expired = atTime.after(expirationDate);
            }
        }

        return expired;
    }

    /**
     * Determines the effective status, taking the expiration date into account,
     * on a give time.
     */
    public int getEffectiveStatus(Date atTime, Policy policy) {
        // Only status 1 is converted, and it becomes 4 when isExpired reports true. Status 4 comes
        // back as it is, and every other status is returned unchanged even past the expiration
        // date, because the && skips isExpired for them.
        return status == 1 && isExpired(atTime, policy) ? 4 : status;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public int getStatus() {
        return status;
    }

    public ProductDefinition getProductDefinition() {
        return productDefinition;
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public Date getLastModificationDate() {
        return lastModificationDate;
    }

    public String getSalt() {
        return salt;
    }

    public Date getActivationDate() {
        return activationDate;
    }

    /**
     * The parser for this class, using {@code license} as the root element.
     */
    public static class LicenseParser extends ModelParser {

        public LicenseParser() {
            super(License.class);
        }

        protected License parseLicense(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            Long id = null;
            ProductDefinition productDefinition = null;
            CustomerInfo customer = null;
            DeviceInfo device = null;
            // These defaults remain for elements missing from the XML. Status stays -1 and is then
            // passed to LicenseStatus.validate, the booleans stay false, and a missing required
            // element ends in the constructor's IllegalArgumentException.
            int status = -1;
            Date expirationDate = null;
            Date creationDate = null;
            Date lastModificationDate = null;
            Date activationDate = null;
            boolean hasProductChanges = false;
            boolean hasUpgrades = false;
            String salt = null;
            String activationCode = null;

            // The parser must already sit on the license start tag, otherwise require throws
            // XmlPullParserException.
            parser.require(XmlPullParser.START_TAG, null, "license");

            // Loop over all the tags
            boolean end = false;
            // Each next call advances one event. The loop ends at the license end tag or at the
            // end of the document, whichever comes first, and end tags with other names are passed
            // over.
            while (!end && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        if ("id".equals(tag)) {
                            // nextText returns the element's text and leaves the parser on that
                            // element's end tag, so the loop's next call moves past it.
                            id = XmlUtil.parseLong(parser.nextText(), "ID");
                        } else if ("status".equals(tag)) {
                            status = LicenseStatus.fromXML(parser.nextText());
                        } else if ("creationdate".equals(tag)) {
                            creationDate = XmlUtil.parseDate(parser.nextText(), "Creation date");
                        } else if ("expirationdate".equals(tag)) {
                            expirationDate = XmlUtil.parseDate(parser.nextText(), "Expiration date");
                        } else if ("productDefinition".equals(tag)) {
                            // Nested entities are parsed by a new sub-parser that starts from
                            // their own start tag.
                            productDefinition = (ProductDefinition) new ProductDefinition.ProductDefinitionParser().parse(parser);
                        } else if ("customer".equals(tag)) {
                            customer = (CustomerInfo) new CustomerInfo.CustomerParser().parse(parser);
                        }  else if ("device".equals(tag)) {
                            device = (DeviceInfo) new DeviceInfo.DeviceParser().parse(parser);
                        } else if ("lastmodificationdate".equals(tag)) {
                            lastModificationDate = XmlUtil.parseDate(parser.nextText(), "Last modification date");
                        } else if ("activationdate".equals(tag)) {
                            activationDate = XmlUtil.parseDate(parser.nextText(), "Activation date");
                        } else if ("hasProductChanges".equals(tag)) {
                            hasProductChanges = XmlUtil.parseBoolean(parser.nextText());
                        } else if ("hasUpgrades".equals(tag)) {
                            hasUpgrades = XmlUtil.parseBoolean(parser.nextText());
                        } else if ("salt".equals(tag)) {
                            salt = parser.nextText();
                        } else if ("activationCode".equals(tag)) {
                            activationCode = parser.nextText();
                        } else {
                            // Any other child element is handed to skipElement with its tag name.
                            skipElement(parser, tag);
                        }
                        break;
                        
                    case XmlPullParser.END_TAG:
                        if ("license".equals(parser.getName())) {
                            end = true;
                        }
                        break;
                }
            }

            // Construction runs validate, so a document missing a required element fails here
            // rather than inside the loop.
            return new License(id, status, expirationDate, productDefinition, customer, device, creationDate, lastModificationDate, hasProductChanges, hasUpgrades, salt, activationCode, activationDate);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseLicense(parser);
        }
    }
}
