package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * A form element for the display of text.
 * The text may be plain text or HTML, which is determined by the type attribute
 * in the form's xml file.
 *
 */
public class FormText extends FormElement {

    /**
     * This is compared against TYPE_HTML and TYPE_ERROR ignoring case. Any other value, or null,
     * means plain text.
     */
    private final String type;
    private final String align;
    private final String content;

    // Text types
    public final static String TYPE_HTML = "html";
    /**
     * One type string holds a single value, so error text is never also parsed as HTML.
     */
    public final static String TYPE_ERROR = "error";

    /**
     * Construct a new form text element with the specified type and contents.
     * @param type The type of the text.
     * @param align The text alignment.
     * @param content The text contents.
     */
    public FormText(String type, String align, String content) {
        this.content = content;
        this.align = align;
        this.type = type;
        // Every construction path runs this check, including the parser and the parcel. Null or
        // empty content throws IllegalArgumentException.
        validateContent();
    }

    /**
     * Inflate the specified layout using the specified context and parent.
     * @param context The layout context.
     * @param layoutId The layout resource id
     * @param parentLayout The layout that will parent the view
     * @return The inflated layout.
     */
    private View inflateView(Context context, int layoutId, ViewGroup parentLayout) {
        ManagerHub managers = Form.getManagers();

        // Passing false for attachToRoot means the parent only supplies layout params; the caller
        // adds the view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parentLayout, false);

        // Find the label view
        Integer labelId = managers.getResourceId("id", "form_text_label");
        // If the id is missing or the found view is not a TextView, the inflated layout is
        // returned without the text set.
        if (labelId != null) {
            View labelView = view.findViewById(labelId);
            if (labelView instanceof TextView) {
                TextView textLabel = (TextView) labelView;

                // Html.fromHtml turns markup into styled text. Other types show the content
                // literally.
                if (TYPE_HTML.equalsIgnoreCase(type)) {
                    textLabel.setText(Html.fromHtml(content));
                } else {
                    textLabel.setText(content);
                }

                // Error text is drawn bold in Form.errorColor, whatever the alignment.
                if (TYPE_ERROR.equalsIgnoreCase(type)) {
                    textLabel.setTextColor(Form.errorColor);
                    textLabel.setTypeface(Typeface.DEFAULT_BOLD);
                }
                // The form_text_ignore_align resource only suppresses centering
                boolean ignoreAlign = managers.getBooleanResourceOrDefault(context, "form_text_ignore_align", false);
                // Alignment values match ignoring case. Anything other than center or right keeps
                // the layout's own gravity.
                if (!ignoreAlign && "center".equalsIgnoreCase(align)) {
                    textLabel.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if ("right".equalsIgnoreCase(align)) {
                    textLabel.setGravity(Gravity.RIGHT);
                }
            }
        }

        return view;
    }

    /**
     * Validate this text form element.
     * Text elements have to have content.
     */
    private void validateContent() {
        // An empty string has length 0, so this rejects both null and "".
        if (content == null || content.length() <= 0) {
            throw new IllegalArgumentException("Content can't be null or empty");
        }
    }

    /**
     * Get the type
     * @return The type as a string.
     */
    public String getType() {
        return type;
    }

    /**
     * Attempt to persist any values maintained by this element to the specified collection.
     * Form text elements maintain no internal values.
     * @param valueCollection The collection to update.
     * @return The element.
     */
    @Override
    public FormText getValues(Map valueCollection) {
        return this;
    }

    /**
     * Get a view that displays this element and allows for reading user input related to it.
     * @param context The layout context
     * @param parentLayout The layout that will parent the view
     * @return A view with which a user may provide input.
     */
    @Override
    public View getView(Context context, ViewGroup parentLayout) {

        //
        // Attempt to load a styled text resource..
        //
        ManagerHub managers = Form.getManagers();
        // If a form_text layout exists but inflating or binding it throws, the default LMView
        // below is used instead.
        Integer layoutId = managers.getResourceId("layout", "form_text");
        if (layoutId != null) {
            try {
                return inflateView(context, layoutId, parentLayout);
            } catch (Exception ex) {
                // Can't do anything.
            }
        }

        //
        // Fallback to the default text.
        //
        LMView view = new LMView(context);
        return view;
    }

    /**
     * Attempt to persist any values maintained by this element.
     * Form text elements maintain no internal values.
     * @return The element.
     */
    @Override
    public FormElement storeValues() {
        return this;
    }

    /**************************************************************************
     * PARCELABLE
     **************************************************************************/

    /**
     * Create a parcelable creator instance.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormText createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public FormText[] newArray(int size) {
            return new FormText[size];
        }

        /**
         * Read the internal state of the specified parcel, and return a
         * new FormText object instance.
         * @param parcel The parcel from which to read internal state.
         * @return A new FormText object instance.
         */
        private FormText readFromParcel(Parcel parcel) {
            // The order is type, align, content, the same as in writeToParcel. Content is
            // validated again by the constructor.
            String type = parcel.readString();
            String align = parcel.readString();
            String content = parcel.readString();

            return new FormText(type, align, content);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keep this order in step with readFromParcel.
        parcel.writeString(type);
        parcel.writeString(align);
        parcel.writeString(content);
    }

    /**
     * A form text model loader.
     *
     */
    public static class FormTextLoader extends ModelParser<FormText> {

        public FormTextLoader() {
            super(FormText.class);
        }

        /**
         * Parse the Xml into a {@link FormText}
         * @param parser contains models in the form of Xml
         * @return {@link FormText} parsed from the Xml by parser
         */
        protected FormText parseText(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // This throws unless the parser sits on a text start tag.
            parser.require(XmlPullParser.START_TAG, null, "text");

            // Attributes must be read before nextText moves the parser off the start tag.
            String type = parser.getAttributeValue(null, "type");
            String alignment = parser.getAttributeValue(null, "align");
            // nextText returns the element's text and leaves the parser on the closing tag. It
            // throws if the element contains child tags, so HTML content must be escaped or in
            // CDATA. An empty element returns "", which the constructor then rejects.
            String contents = parser.nextText();

            skipElement(parser, "text", false);
            return new FormText(type, alignment, contents);
        }

        @Override
        protected FormText parseElement(XmlPullParser reader) throws IOException, XmlPullParserException, ValidationException {
            return parseText(reader);
        }
    }

    /**
     * A default implementation of a text viewer.
     * This can be replaced by applications.
     *
     */
    class LMView extends TextView {

        public LMView(Context context) {
            super(context);

            // This follows the same type rules as inflateView, but this view is built without any
            // layout resource.
            if (TYPE_HTML.equalsIgnoreCase(type)) {
                setText(Html.fromHtml(content));
            } else {
                setText(content);
            }

            // The bottom padding of 10 is in pixels and is not converted from dp.
            setPadding(0, 0, 0, 10);

            if (TYPE_ERROR.equalsIgnoreCase(type)) {
                setTextColor(Form.errorColor);
                setTypeface(Typeface.DEFAULT_BOLD);
            }
            // Unlike inflateView, centering here does not consult the form_text_ignore_align
            // resource.
            if ("center".equalsIgnoreCase(align)) {
                setGravity(Gravity.CENTER_HORIZONTAL);
            } else if ("right".equalsIgnoreCase(align)) {
                setGravity(Gravity.RIGHT);
            }
        }
    }
}
