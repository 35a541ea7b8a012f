/*
 * Defines the parcelable contract for one step of a license-server conversation, plus the parser
 * that builds a step from XML. ConversationStepParser, built on ModelParser, reads each element's
 * "type" attribute and delegates to the form or action-list parser. ConversationActivity then
 * dispatches the result by its concrete type.
 */
package com.dorbetra.lmclientlibrary.android;

import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.forms.Form;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

/**
 * Represents a single step in any given client-server conversation.
 */
public interface ConversationStep extends Parcelable {

    class ConversationStepParser extends ModelParser {
        public ConversationStepParser() {
            super(ConversationStep.class);
        }

        protected ConversationStep parseStep(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            ConversationStep result = null;

            // The parser must be positioned on a start tag, or require throws.
            parser.require(XmlPullParser.START_TAG, null, null);

            String entryType = parser.getAttributeValue(null, "type");
            if ("form".equals(entryType)) {
                result = (ConversationStep) new Form.FormParser().parse(parser);
            } else if ("actions".equals(entryType)) {
                result = (ConversationStep) new ActionList.ActionListParser("actions").parse(parser);
            }
            // A missing or unknown type yields null, which dispatchStep ignores because it matches
            // neither Form nor ActionList.
            return result;
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseStep(parser);
        }

    }

    /**
     * Tag that uniquely identifies this step when logging.
     */
    public static final String CONVERSATION_STEP_LOG_TAG = ConversationStep.class.getName();

}
