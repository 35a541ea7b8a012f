/*
 * One radio choice: it holds a label, a submitted value, an optional type and checked and enabled
 * flags, builds a RadioButton for FormRadioGroup, and moves through XML and parcels. getView keeps
 * the widget it builds so that storeValues can copy the widget's checked state back into the
 * model; the group then reads isChecked and getValue. It adds nothing to value maps itself, since
 * the enclosing group writes the checked value under its own name.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;
import unnamed.XmlUtil;

@SuppressWarnings("unchecked")
public class FormRadioButton extends FormElement {
    /**
     * Tag for the Log.e call made when inflating the layout resource fails.
     */
    private static final String LOG_TAG = FormRadioButton.class.getName();
    
    
    /**
     * XML tag name, also used by FormRadioGroup's parser to pick which children become buttons.
     */
    public static final String TAG = "radiobutton";


    /**
     * Not final because getView may rewrite it when the break-ignoring flag is set.
     */
    private String label;

    private final String value;

    private final String type;

    private boolean checked;

    private final boolean enabled;

    /**
     * Latest widget built by getView, null until the first call; storeValues reads from it.
     */
    private RadioButton radioButton;



    /**
     * Null flags take defaults, unchecked and enabled; a null or empty label throws
     * IllegalArgumentException.
     */
    public FormRadioButton(String label, String value, Boolean checked, String type, Boolean enabled) {
        this.label = label;
        this.value = value;
        this.checked = checked != null ? checked : false;
        this.type = type;
        this.enabled = enabled != null ? enabled : true;

        this.validateLabel();
    }


    private void validateLabel() {
        if (this.label == null || this.label.length() <= 0) {
            throw new IllegalArgumentException("Label can't be null or empty");
        }
    }


    /**
     * Nothing to reset; the state stays as it is.
     */
    @Override
    protected FormElement resetValue() {
        return this;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public FormElement getValues(final Map valueMap) {
        return this;
    }

    @Override
    public View getView(Context context, ViewGroup viewGroup) {
        // The resource flag is read again on every call.
        if (Form.getManagers().getBooleanResourceOrDefault(context, "form_radiobutton_ignore_breaks", false)) {
            // Turns every <br>, <BR/> or <br /> into a &nbsp; entity. The result is stored back
            // into label, so later views and the parcel carry it as well.
            this.label = this.label.replaceAll("\\<[Bb][Rr]\\s*/?\\>", "&nbsp;");
        }

        return (this.radioButton = new RadioButtonView(context).getRadioButton());
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * A type of "html", in any case, makes the label render through Html.fromHtml; any other
     * value, or null, gives plain text.
     */
    public boolean isHtml() {
        return "html".equalsIgnoreCase(this.type);
    }

    @Override
    public FormElement storeValues() {
        // Keeps the recorded state when no view has been created yet.
        this.checked = this.radioButton != null ? this.radioButton.isChecked() : this.checked;

        return this;
    }


    class RadioButtonView {
        
        private RadioButton radioButton;
        
        public RadioButtonView(Context context) {
            // A "form_radiobutton" layout resource, when present, supplies the widget; an
            // inflation error, or a root that is not a RadioButton and so fails the cast, is
            // caught and logged, and the plain RadioButton below is used instead.
            Integer layout = Form.getManagers().getResourceId("layout", "form_radiobutton");
            if (layout != null) {
                try {
                    this.radioButton = (RadioButton) LayoutInflater.from(context).inflate(layout.intValue(), null, false);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Could not create radio button from resource", e);
                }
            }

            if (this.radioButton == null) {
                this.radioButton = new RadioButton(context);
            }

            this.bindLabel();
        }
        
        private void bindLabel() {
            if (FormRadioButton.this.isHtml()) {
                this.radioButton.setText(Html.fromHtml(FormRadioButton.this.label));
            } else {
                this.radioButton.setText(FormRadioButton.this.label);
            }

            int paddingBottom = this.radioButton.getPaddingBottom();
            int paddingLeft = this.radioButton.getPaddingLeft();
            int paddingRight = this.radioButton.getPaddingRight();
            int paddingTop = this.radioButton.getPaddingTop();
            // Adds 5 pixels to the left padding, between the button and its text, on top of
            // whatever the layout already set.
            this.radioButton.setPadding(paddingLeft + 5, paddingTop, paddingRight, paddingBottom);

            this.radioButton.setEnabled(FormRadioButton.this.enabled);
        }

        public RadioButton getRadioButton() {
            return this.radioButton;
        }
    }


    public static class FormRadioButtonParser extends ModelParser {
        public FormRadioButtonParser() {
            super(FormRadioButton.class);
        }

        protected FormRadioButton parseRadioButton(XmlPullParser parser)
            throws IOException,
                    XmlPullParserException,
                    ValidationException {
            // Every value comes from attributes of the start tag, read before skipElement; enabled
            // goes through parseBooleanOrDefault with true, and a missing label makes the
            // constructor throw IllegalArgumentException.
            parser.require(XmlPullParser.START_TAG, null, TAG);
            String label = parser.getAttributeValue(null, "label");
            String value = parser.getAttributeValue(null, "value");
            String checked = parser.getAttributeValue(null, "checked");
            String type = parser.getAttributeValue(null, "type");
            String enabled = parser.getAttributeValue(null, "enabled");

            this.skipElement(parser, TAG, false);

            return new FormRadioButton(label,
                                       value,
                                       XmlUtil.parseBoolean(checked),
                                       type,
                                       XmlUtil.parseBooleanOrDefault(enabled, true));
        }

        @Override
        protected Object parseElement(XmlPullParser parser)
            throws IOException,
                    XmlPullParserException,
                    ValidationException {

                return this.parseRadioButton(parser);
        }
    }


    /**
     * Booleans travel as ints 1 or 0 and are read back as equal to 1, in this same order: label,
     * value, checked, type, enabled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.label);
        dest.writeString(this.value);
        dest.writeInt(this.checked ? 1 : 0);
        dest.writeString(this.type);
        dest.writeInt(this.enabled ? 1 : 0);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FormRadioButton createRadioButton(Parcel source) {
            String label = source.readString();
            String value = source.readString();
            boolean checked = source.readInt() == 1;
            String type = source.readString();
            boolean enabled = source.readInt() == 1;

            return new FormRadioButton(label, value, checked, type, enabled);
        }

        public FormRadioButton[] newRadioButtonArray(int size) {
            return new FormRadioButton[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return this.createRadioButton(source);
        }

        @Override
        public Object[] newArray(int size) {
            return this.newRadioButtonArray(size);
        }
    };
}
