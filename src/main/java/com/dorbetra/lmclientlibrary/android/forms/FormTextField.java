package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.DeviceUtil;
import unnamed.FormViewFactory;
import unnamed.HelpTextProvider;
import unnamed.LabelFactory;
import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.XmlUtil;

/**
 * A form element for UI field with the appearance of a text area.
 * The representation should be a text field with a maxlines of one. The actual
 * representation is dependent on the implementing library.
 *
 */
public class FormTextField extends FormValueElement implements HelpTextProvider, FormViewFactory {

    // Tags
    public static final String TAG = "textfield";

    // Log tag
    private static final String LOG_TAG = FormTextField.class.getName();
    
    private final String label;
    private final String inputType;
    private final String hint;
    /**
     * This holds the constructor value until readFieldValue replaces it with the field's text.
     * writeToParcel writes whatever it holds at that moment.
     */
    private String value;
    private final boolean hasErrors;
    private String helpText;
    /**
     * 0 means no length limit. For example, 8 caps input at 8 characters.
     */
    private int maxChars;

    /**
     * The input field view.
     * This can't be parcelable.
     */
    private EditText fieldView;

    /**
     * Create a new form text field with the specified name, label type and hint.
     * @param name The name
     * @param label The label
     * @param inputType The type
     * @param hint The hint
     * @param value The value for this form element (optional)
     * @param hasErrors True if this field has errors, false otherwise (this is for visual purposes only)
     * @param helpText The help text (optional)
     * @param maxChars The maximum number of characters, 0 for no limit
     */
    public FormTextField(String name, String label, String inputType, String hint, String value, boolean hasErrors, String helpText, int maxChars) {
        super(name);

        this.label = label;
        this.inputType = inputType;
        this.hint = hint;
        this.value = value;
        this.hasErrors = hasErrors;
        this.helpText = helpText;
        this.maxChars = maxChars;

        init();
    }

    /**
     * Inflate this edit text from xml.
     * @param context The layout context
     * @param layoutId The layout resource id
     * @param parentLayout The layout that will parent the view
     * @return The inflated edit text, or null if the layout is not an edit text.
     */
    private EditText inflateFieldView(Context context, int layoutId, ViewGroup parentLayout) {

        // Inflate the layout and cast it to the expected edit text.
        // We purposefully do not attach the view since it's our responsibility
        // to place the created view before returning it.
        View inflated = LayoutInflater.from(context).inflate(layoutId, parentLayout, false);
        EditText layoutFieldView = null;
        // The layout root must itself be an EditText. Otherwise null is returned and getFieldView
        // falls back to a plain EditText.
        if (inflated instanceof  EditText) {
            // applyAttributes modifies and returns the same instance, so fieldView and
            // layoutFieldView refer to one view.
            fieldView = applyAttributes((EditText) inflated);
            layoutFieldView = (EditText) inflated;
        }

        // Default is to return the null field view.
        return layoutFieldView;
    }

    /**
     * Apply the input type and the hint attribute to the specified field view.
     * @param fieldView The text field view.
     * @return The edit text.
     */
    private EditText applyAttributes(EditText fieldView) {
        // Runs before the input-type branches below.
        fieldView.setSingleLine();
        if (hint != null) {
            fieldView.setHint(hint);
        }
        if (value != null) {
            fieldView.setText(value);
        }
        // Text too long for one line is cut with an ellipsis at the end.
        fieldView.setEllipsize(TextUtils.TruncateAt.END);
        if (hasErrors) {
            fieldView.setBackgroundColor(Form.lightErrorColor);
        }

        // Attempt to set the password type and mask.
        if ("password".equalsIgnoreCase(inputType)) {
            // Only the masking changes; the input type and keyboard stay as the view had them.
            fieldView.setTransformationMethod(new PasswordTransformationMethod());

            // Attempt to set numbers-only type.
        } else if ("numeric".equalsIgnoreCase(inputType)) {
            fieldView.setInputType(InputType.TYPE_CLASS_NUMBER);

            // Attempt to set alphanumeric type
        } else if ("alphanumeric".equalsIgnoreCase(inputType)) {
            // If any character in an inserted chunk is not an ASCII letter or digit, the whole
            // chunk is dropped. For example, pasting "ab-c" inserts nothing rather than "abc".
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    // Return null if every character is acceptable, and "" if not.
                    for (int i = start; i < end; i++) {
                        String c = Character.toString(source.charAt(i));
                        // The pattern is ASCII only, so accented letters and other scripts are
                        // rejected.
                        if (c.matches("^[a-zA-Z0-9]$") == false) {
                            return "";
                        }
                    }
                    // Returning null keeps the source text unchanged.
                    return null;
                }
            };
            fieldView.setFilters(new InputFilter[]{filter});

            // Attempt to set email type.
        } else if ("email".equalsIgnoreCase(inputType)) {
            // This only selects an email keyboard; the text is not checked for address syntax.
            fieldView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        // 0 is the no-limit marker, as the parser maps a missing maxChars to 0.
        if (maxChars != 0) {
            InputFilter[] filters = fieldView.getFilters();
            InputFilter[] combined = Arrays.copyOf(filters, filters.length + 1);
            combined[filters.length] = new InputFilter.LengthFilter(maxChars);
            fieldView.setFilters(combined);
        }

        return fieldView;
    }

    private void init() {
    }

    /**
     * Read the value of this field if it's not hidden.
     * @return This object instance.
     */
    protected FormTextField readFieldValue() {
        // Hidden fields keep the value they were given at construction, because they have no
        // visible field to read from. A visible field keeps it too until its view is built.
        if (!"hidden".equalsIgnoreCase(inputType)) {
            if (fieldView != null) {
                // The text is taken from the most recently built field view.
                value = fieldView.getText().toString();
            }
        }
        return this;
    }

    /**
     * Return the value associated with this element.
     * @return The string representation of the value associated with this element.
     */
    @Override
    protected String getValue() {
        return value;
    }

    /**
     * Return the text field to its initial state.
     * @return This object instance.
     */
    @Override
    protected FormElement resetValue() {
        // Only the widget text is cleared. value keeps its last read content until readFieldValue
        // runs again.
        if (fieldView != null) {
            Editable text = fieldView.getText();
            text.clear();
        }
        return this;
    }

    /**
     * Read the current field value and return this element.
     */
    @Override
    protected FormValueElement snapshot() {
        // Ensure the data is set before you return it.
        readFieldValue();
        FormTextField field = this;
        return field;
    }

    /**
     * Get a view that will show and allow for entry of the value of this element.
     * @param context The layout context
     * @param parentLayout The layout that will parent the view
     * @return The edit text for this element.
     */
    @Override
    public EditText getFieldView(Context context, ViewGroup parentLayout) {

        // Attempt to inflate a styled field view.
        ManagerHub managers = Form.getManagers();
        // The optional form_text_field layout must have an EditText as its root to be used.
        Integer layoutId = managers.getResourceId("layout", "form_text_field");
        if (layoutId != null) {
            try {
                EditText view = inflateFieldView(context, layoutId, parentLayout);
                // A null here means the layout root was not an EditText, so the fallback below is
                // used.
                if (view != null) {
                    // Store the field view so we get values from it and in case these
                    // are read.
                    fieldView = view;

                    return view;
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Couldn't create date field xml layout", ex);
            }
        }

        // Apply attributes to the fall back field view.
        EditText field = new EditText(context);
        // The fallback field gets the same attributes as an inflated one.
        field = applyAttributes(field);

        // Store the field view so we get values from it and in case these
        // are read.
        fieldView = field;

        return field;
    }

    /**
     * Get the help text (Implemented for HelpTextProvider)
     * @return The help text, or null if there is none.
     */
    @Override
    public String getHelpText() {
        return helpText;
    }

    /**
     * Get the view that can display the label of this element's value, if any.
     * If this object has no label, a null view will be returned.
     * @param context The layout context
     * @param parentLayout The layout that will parent the view
     * @return The label view, or null.
     */
    @Override
    public View getLabelView(Context context, ViewGroup parentLayout) {

        // Create the view only if we have a label
        TextView view = null;
        // The same null-or-empty test is repeated in LMView.layoutChildren, so a null label view
        // is never added.
        if (label != null && label.length() > 0) {

            // Attempt to construct a styled label
            view = LabelFactory.createLabel(context);

            // Apply local specific styling parameters
            view.setText(label);
            // Keeps the label on one line beside the field.
            view.setSingleLine(true);
            if (hasErrors) {
                view.setTextColor(Form.errorColor);
            }            
        }

        return view;
    }

    /**
     * Get a view that displays this element and allows for reading user input related to it.
     * @param context The layout context
     * @param parentLayout The layout that will parent the view
     * @return A view with which a user may provide input.
     */
    @Override
    public View getView(Context context, ViewGroup parentLayout) {
        // Each call builds a new field view through getFieldView, which replaces fieldView. Values
        // are therefore read from the latest view.
        LMView view = new LMView(context, parentLayout);
        return view;
    }

    /**
     * Determine if this element is visible.
     * The method is only ever required in cases where the element is within a table cell to determine if a row or column is visible.
     * @return True if the element is visible, false otherwise.
     */
    @Override
    public boolean isVisible() {
        // A hidden field stays in the model and keeps its value, but table cells do not show it.
        return !("hidden".equalsIgnoreCase(inputType));
    }

    /**************************************************************************
     * PARCELABLE
     **************************************************************************/

    /**
     * Create a parcelable creator instance.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormTextField createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public FormTextField[] newArray(int size) {
            return new FormTextField[size];
        }

        /**
         * Read the internal state of the specified parcel, and return a
         * new FormTextField object instance.
         * @param parcel The parcel from which to read internal state.
         * @return A new FormTextField object instance.
         */
        private FormTextField readFromParcel(Parcel parcel) {
            // The order is name, label, type, hint, value, hasErrors, helpText, maxChars, matching
            // writeToParcel.
            String name = parcel.readString();
            String label = parcel.readString();
            String type = parcel.readString();
            String hint = parcel.readString();
            String value = parcel.readString();
            boolean hasErrors;
            // hasErrors is stored as an int. Only 1 reads back as true.
            if (parcel.readInt() == 1) {
                hasErrors = true;
            } else {
                hasErrors = false;
            }
            String helpText = parcel.readString();
            int maxChars = parcel.readInt();

            return new FormTextField(name, label, type, hint, value, hasErrors, helpText, maxChars);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keep this order in step with readFromParcel.
        parcel.writeString(getName());
        parcel.writeString(label);
        parcel.writeString(inputType);
        parcel.writeString(hint);
        // This is the last value read, not the live widget text. readFieldValue must have run for
        // edits to be included.
        parcel.writeString(value);
        parcel.writeInt(hasErrors ? 1 : 0);
        parcel.writeString(helpText);
        parcel.writeInt(maxChars);
    }

    /**
     * A form text field model loader.
     *
     */
    public static class FormTextFieldLoader extends ModelParser<FormTextField> {

        public FormTextFieldLoader() {
            super(FormTextField.class);
        }

        /**
         * Parse the Xml into a {@link FormTextField}
         * @param parser contains models in the form of Xml
         * @return {@link FormTextField} parsed from the Xml by parser
         */
        protected FormTextField parseTextField(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // This throws unless the parser sits on a textfield start tag.
            parser.require(XmlPullParser.START_TAG, null, TAG);

            // The name
            String name = FormNamedElement.readNameAttribute(parser);

            // The label is optional
            String label = parser.getAttributeValue(null, "label");

            // The type is optional
            String type = parser.getAttributeValue(null, "type");

            // The hint is optional
            String hint = parser.getAttributeValue(null, "hint");

            // The value is optional
            String value = parser.getAttributeValue(null, "value");

            boolean hasErrors;
            hasErrors = XmlUtil.parseBoolean(parser.getAttributeValue(null, "hasErrors"));
            
            String helpText = parser.getAttributeValue(null, "helpText");

            Integer maxChars;
            // A null result is mapped to 0, meaning no limit, further down.
            maxChars = XmlUtil.parseInteger(parser.getAttributeValue(null, "maxChars"), "Maximum characters");

            // We don't really care for the contents of this element.
            skipElement(parser, "textfield", false);
            // The attributes were read while the parser was still on the start tag. This default
            // only needs the already-read value.
            if (maxChars == null) {
                maxChars = 0; // 0 means no limit
            }
            return new FormTextField(name, label, type, hint, value, hasErrors, helpText, maxChars);
        }

        @Override
        protected FormTextField parseElement(XmlPullParser reader) throws IOException, XmlPullParserException, ValidationException {
            return parseTextField(reader);
        }
    }

    /**
     * A default implementation of a text field view.
     * This can be replaced by applications.
     *
     */
    class LMView extends LinearLayout {

        /**
         * These shadow the enclosing class's fieldView. The enclosing one, set by getFieldView, is
         * the one readFieldValue reads.
         */
        private final View labelView;
        private final EditText fieldView;

        /**
         * Create a new LMView with a label and a field view.
         * @param context The context
         * @param parentLayout The parent layout for the view to be created
         */
        public LMView(Context context, ViewGroup parentLayout) {
            super(context);

            // Create the children 
            labelView = getLabelView(context, parentLayout);
            // getFieldView also stores this view in the enclosing element, so values are read from
            // it.
            fieldView = getFieldView(context, parentLayout);

            // The children must exist before layoutChildren adds them.
            layoutChildren(context);
        }

        /**
         * Layout the children for this element.
         * @param context The layout context
         */
        private void layoutChildren(Context context) {

            // Layout horizontally and take all the width we can.
            LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(parms);
            setOrientation(HORIZONTAL);

            // Add the label view only if we have a label
            boolean centerField;
            // This matches the test in getLabelView, so labelView is non-null whenever it is added
            // here.
            if ((label != null) && (label.length() >= 1)) {
                addView(labelView);
                // The 5 pixels of right padding separate the label from the field.
                labelView.setPadding(0, 0, 5, 0);
                centerField = false;
            } else {
                centerField = true;
            }
            addView(fieldView);
            
            // Any non-null help text, even an empty one, adds the help button after the field.
            if (helpText != null) {
                HelpTextProvider.HelpButtonFactory helpButtonFactory = new HelpTextProvider.HelpButtonFactory(FormTextField.this);
                View helpView = helpButtonFactory.createHelpView(context);
                addView(helpView);
                centerField = false;
            }
            
            // The field is only centered when it stands alone
            if(centerField){
                // This is a fresh full-width params object that replaces the field's params only
                // in the centered case.
                parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                ManagerHub managers = Form.getManagers();
                boolean shouldBeCentered = managers.getBooleanResourceOrDefault(context, "form_textedit_center", true);
            
                if(shouldBeCentered){
                    // The new params start with zero margins, so the field ends up inset by 50 dp
                    // on each side.
                    parms.setMargins(parms.leftMargin + DeviceUtil.dpToPx(50), parms.topMargin, parms.rightMargin + DeviceUtil.dpToPx(50), parms.bottomMargin);
                    fieldView.setLayoutParams(parms);
                    fieldView.setGravity(Gravity.CENTER);
                }else{
                    fieldView.setGravity(Gravity.LEFT);
                }
            }else{
                // When sharing the row with a label or help button, the field keeps a minimum
                // width of 10 ems.
                fieldView.setMinEms(10);
            }
        }
    }
}
