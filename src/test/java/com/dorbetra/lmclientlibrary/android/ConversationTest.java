/*
 * Runs server conversations through ConversationActivity, FormActivity and actions. A
 * LicenceServerStandIn has its answer overridden per query string, so each test picks its scripted
 * reply by the flow name it passes to initServerFlow or initBackgroundServerFlow. The tests then
 * check the requests recorded as text like "POST path?query body", where index 0 is the opening
 * request, and the event types reported. One test parses form elements directly and reads the
 * values they store without any views.
 */
package com.dorbetra.lmclientlibrary.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.dorbetra.lmclientlibrary.android.forms.FormElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

import stubs.licence.LicenceServerStandIn;

/** The rules of a server conversation (ConversationActivity, FormActivity, actions). */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends WithStandIn {

    @Override
    protected LicenceServerStandIn standIn() throws IOException {
        return new LicenceServerStandIn(0) {
            @Override
            protected Object[] answer(String method, URI uri, String body) {
                // String.valueOf turns a request with no query into the text "null", which falls
                // to default. Switching on a null String would throw NullPointerException.
                switch (String.valueOf(uri.getQuery())) {
                case "action=refusedByCode":
                    return new Object[] { 200, "<response><returnCode>4030</returnCode><reason>refused</reason></response>" };
                case "action=form":
                    // The form reply holds a text field, a checkbox and a button whose action
                    // posts back to this server with action=sent, the request the form test
                    // checks.
                    return new Object[] { 200, "<response><returnCode>2000</returnCode><data type=\"form\" title=\"Code\">"
                            + "<textfield name=\"code\" label=\"Code\"/><checkbox name=\"agree\" label=\"Agree\"/>"
                            + "<button name=\"ok\" label=\"Send\" action=\"" + endpoint() + "/cl/flowDispatcher.do?action=sent\"/></data></response>" };
                case "action=radio":
                    return new Object[] { 200, "<response><returnCode>2000</returnCode><data type=\"form\" title=\"Pick\">"
                            + "<radiogroup name=\"pick\"><radiobutton label=\"A\" value=\"a\"/><radiobutton label=\"B\" value=\"b\"/></radiogroup>"
                            + "<button name=\"ok\" label=\"Send\" action=\"" + endpoint() + "/cl/flowDispatcher.do?action=sent\"/></data></response>" };
                case "action=failingAction":
                    // The actions reply holds one installRightsObject whose content is plain text,
                    // which the failure test expects to be reported as a failed action.
                    return new Object[] { 200, "<response><returnCode>2000</returnCode><data type=\"actions\">"
                            + "<installRightsObject><encodedRightsObject>not a rights object</encodedRightsObject></installRightsObject></data></response>" };
                case "action=background":
                    // This actions reply continues the conversation at action=next, which the
                    // background test expects as the second request.
                    return new Object[] { 200, "<response><returnCode>2000</returnCode><data type=\"actions\"><continueConversation>"
                            + "<url>" + endpoint() + "/cl/flowDispatcher.do?action=next</url></continueConversation></data></response>" };
                default:
                    return super.answer(method, uri, body);
                }
            }
        };
    }

    @Test
    public void returnCodeOtherThan2000EndsTheConversationWithTheErrorEvent() {
        manager.initServerFlow("refusedByCode", null, listener);
        screens.waitFor(() -> events.contains(30700));
        assertTrue(events.toString(), events.contains(-2002));
        // The exact class comparison requires the top screen to be the plain Activity, not a
        // subclass such as FormActivity.
        assertTrue(screens.top().getClass() == android.app.Activity.class);
    }

    /** An unchecked checkbox without an unchecked value sends nothing. */
    @Test
    public void formButtonValuesArePostedToItsAction() {
        manager.initServerFlow("form", null, listener);
        screens.follow();
        screens.type("abc");
        screens.click("Send");
        // Index 1 is the form post, after the opening request. The alternation accepts either
        // order of the parameters.
        assertTrue(server.requests.toString(), server.requests.get(1).matches("POST /core/cl/flowDispatcher.do\\?action=sent (code=abc&submit=ok|submit=ok&code=abc)"));
        screens.click(LicenceServerStandIn.END_BUTTON);
        // This passes only if 30700 was reported and no event type is zero or negative.
        assertTrue(events.toString(), events.contains(30700) && events.stream().allMatch(type -> type > 0));
    }

    /** The last choice is the one shown again and sent, after the form was left and shown again. */
    @Test
    public void radioChoiceChangedBetweenReturnsToTheFormIsSent() {
        manager.initServerFlow("radio", null, listener);
        screens.follow();
        // B is picked, then A after one return to the form, so the post must carry a, the choice
        // made last.
        screens.click("B");
        screens.leaveAndReturn();
        screens.click("A");
        screens.leaveAndReturn();
        screens.click("Send");
        assertTrue(server.requests.toString(), server.requests.get(1).matches("POST /core/cl/flowDispatcher.do\\?action=sent (pick=a&submit=ok|submit=ok&pick=a)"));
        screens.click(LicenceServerStandIn.END_BUTTON);
    }

    /** A form stored before its views are built (as Android may save it) keeps its given values. */
    @Test
    public void givenValuesOfElementsNotYetShownAreStored() throws Exception {
        // TreeMap keeps the keys sorted, so toString lists them alphabetically and the expected
        // text does not depend on parsing order.
        Map<String, String> values = new TreeMap<>();
        for (String xml : new String[] { "<textfield name=\"code\" value=\"abc\"/>", "<checkbox name=\"agree\" label=\"Agree\" checked=\"true\"/>",
                "<radiogroup name=\"pick\"><radiobutton label=\"A\" value=\"a\"/><radiobutton label=\"B\" value=\"b\" checked=\"true\"/></radiogroup>" }) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            parser.nextTag();
            ((FormElement) new FormElement.ElementParser().parse(parser)).storeValues().getValues(values);
        }
        // The textfield gives its value abc, the checked checkbox gives 1, and the radiogroup
        // gives b, the value of its checked radiobutton.
        assertEquals("{agree=1, code=abc, pick=b}", values.toString());
    }

    @Test
    public void failingActionIsReportedAsSuch() {
        manager.initServerFlow("failingAction", null, listener);
        screens.waitFor(() -> events.contains(30700));
        // A failed action shows this toast. The check after it requires that no event type is zero
        // or negative.
        assertEquals("Couldn't execute actions from the license server.", ShadowToast.getTextOfLatestToast());
        assertTrue(events.toString(), events.stream().allMatch(type -> type > 0));
    }

    @Test
    public void backgroundFlowFollowsTheNextStep() {
        manager.initBackgroundServerFlow("background", null, listener);
        // This waits for two requests: the opening one and the one to the continueConversation
        // url, which is sent without any click.
        screens.waitFor(() -> server.requests.size() == 2);
        // The trailing space after action=next rejects any further query text before the body.
        assertTrue(server.requests.get(1), server.requests.get(1).startsWith("POST /core/cl/flowDispatcher.do?action=next "));
    }
}
