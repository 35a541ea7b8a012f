/*
 * Checks four behaviours of the library, one per test: how the licence screen keys its
 * activation-date row, the messages of a permission restriction, the rejection of a restriction
 * without an id, and whether the certificate list parser skips an unknown element. Every test runs
 * under Robolectric against a manager that setUp initializes afresh with a local endpoint. The
 * parse helper feeds XML text to XmlUtil, and the restriction test drives an XmlPullParser
 * directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.ServiceInformation;
import com.dorbetra.lmclientlibrary.android.certificates.CertificateList;
import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationItem;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** Slips of the library's stores, restrictions and parsers. */
@RunWith(RobolectricTestRunner.class)
public class StoresAndRestrictionsTest {

    private ManagerHub hub;

    @Before
    public void setUp() {
        EnforcementManager.initManager(RuntimeEnvironment.getApplication(), "test-distribution", "test-password", "http://127.0.0.1:9/core");
        // The hub comes from the manager that initManager has just set up, so this line must
        // follow the line above.
        hub = EnforcementManager.getManager().getManagerDirectory();
    }

    /**
     * The XML is encoded as UTF-8 bytes and handed to XmlUtil with the parser to use. The caller
     * casts the returned object to the type that parser builds.
     */
    private static Object parse(String xml, XmlParser parser) throws Exception {
        return XmlUtil.parseBytes(xml.getBytes(StandardCharsets.UTF_8), parser);
    }

    @Test
    public void licenceScreenKeysTheActivationDateAsSuch() {
        // as the licence screen builds its rows
        hub.getServiceInfoManager().buildInformations();
        // The first row labelled "Activation Date" in any group decides the test and returns. If
        // no group holds such a row, the loops end and the test fails.
        for (Object group : hub.getServiceInfoManager().getGroups()) {
            for (Object item : ((ServiceInformationGroup) group).getInformations()) {
                if ("Activation Date".equals(((ServiceInformationItem) item).getLabel())) {
                    // The row's key, not only its label, must be the activation-date constant.
                    assertEquals(ServiceInformation.LICENSE_ACTIVATION_DATE, ((ServiceInformationItem) item).getName());
                    return;
                }
            }
        }
        fail("no activation date row");
    }

    @Test
    public void permissionRestrictionNamesTheLimitReached() throws Exception {
        try {
            // The call is expected to throw. With a window of 60000 the message must name that
            // window in milliseconds.
            new PermissionRestriction(1L, "permissionMaxUsage", 5, 0, 60000L).check(5, null, hub);
            fail("use over the maximum passed");
        } catch (RestrictionException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("within the last 60000 milliseconds"));
        }
        try {
            // The same restriction without a window (null) must still throw, but its message must
            // not mention milliseconds at all.
            new PermissionRestriction(1L, "permissionMaxUsage", 5, 0, null).check(5, null, hub);
            fail("use over the maximum passed");
        } catch (RestrictionException e) {
            assertFalse(e.getMessage(), e.getMessage().contains("milliseconds"));
        }
    }

    @Test
    public void restrictionWithoutIdIsInvalid() throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // The element has a type and params but no id attribute.
        parser.setInput(new StringReader("<restriction type=\"permissionMaxUsage\"><param name=\"permission\">5</param><param name=\"maximum\">1</param></restriction>"));
        // nextTag moves the parser onto the restriction start tag, where RestrictionParser expects
        // to begin.
        parser.nextTag();
        try {
            // as the product definition of a rights object reads its restrictions
            new Restriction.RestrictionParser().parse(parser);
            fail("a restriction without id was read");
        } catch (ValidationException expected) {
        }
    }

    @Test
    public void certificateListReadsPastAnUnknownElement() throws Exception {
        // The unknown note element comes before the certificate. Reading must skip it and still
        // find the one certificate that follows.
        CertificateList list = (CertificateList) parse("<certificates><note>new</note>"
                + "<certificate><name>a</name><url>http://127.0.0.1/a.cer</url><sha1>00</sha1></certificate></certificates>",
                new CertificateList.CertificateListParser());
        assertEquals(1, list.getCertificateList().size());
    }
}
