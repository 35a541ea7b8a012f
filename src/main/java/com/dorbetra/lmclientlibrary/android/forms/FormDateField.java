package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.forms.controls.CustomSpinnerBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.DeviceUtil;
import unnamed.FormViewFactory;
import unnamed.LabelFactory;
import unnamed.ModelParser;
import unnamed.XmlUtil;

/**
 * Represents a form element used to display a date field, it is built from a label and a value.
 */
public class FormDateField extends FormValueElement implements FormViewFactory {
    /**
     * Tag name of this element in form XML. Both FormElement.ElementParser and DateFieldParser
     * match against it.
     */
    public final static String TAG = "datefield";

    private static final String CLASS_NAME = FormDateField.class.getName();

    /**
     * The element label.
     */
    private final String label;

    /**
     * The label of the month field
     */
    private final String monthLabel;

    /**
     * The label of the year field
     */
    private final String yearLabel;

    /**
     * The type of this date field.
     */
    private final String type;

    /**
     * The element value
     */
    private String value;

    /**
     * Whether this element has errors or not.
     */
    private final boolean hasErrors;

    /**
     * The view for this field
     */
    private ValueHolder fieldView;

    /**
     * The view for this field's label
     */
    private TextView labelView;

    /**
     * Define the mechanisms used to create instances of this class from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormDateField createFromParcel(Parcel pcl) {
            return readFormDateField(pcl);
        }

        @Override
        public FormDateField[] newArray(int i) {
            return newFormDateFieldArray(i);
        }

        // Order must mirror writeToParcel: name, label, monthLabel, yearLabel, type, value, then
        // hasErrors as an int. Only 1 counts as true.
        public FormDateField readFormDateField(Parcel pcl) {
            String name = pcl.readString();
            String label = pcl.readString();
            String monthLabel = pcl.readString();
            String yearLabel = pcl.readString();
            String type = pcl.readString();
            String value = pcl.readString();
            boolean hasErrors = pcl.readInt() == 1;

            return new FormDateField(name, label, monthLabel, yearLabel, type, value, hasErrors);
        }

        public FormDateField[] newFormDateFieldArray(int size) {
            return new FormDateField[size];
        }
    };

    /**
     * Formdatefield constructor, builds a form element backed up by a datefield view.
     *
     * @param name The date field name.
     * @param label The datefield label.
     * @param monthLabel The label of the month field, 'month'
     * @param yearLabel The label of the year field, 'year'
     * @param type The type of this date field.
     * @param value The datefield value.
     * @param hasErrors Whether this element has errors or not.
     */
    public FormDateField(String name, String label, String monthLabel, String yearLabel, String type, String value, boolean hasErrors) {
        super(name);

        this.label = label;
        this.monthLabel = monthLabel;
        this.yearLabel = yearLabel;
        this.type = type;
        this.value = value;
        this.hasErrors = hasErrors;

        // Only the label is required. monthLabel, yearLabel, type and value may all be null.
        this.validateLabel();
    }

    /**
     * Validates the datefield view label, if the label is null or empty an exception is thrown.
     */
    private void validateLabel() {
        if (this.label == null || this.label.length() <= 0) {
            throw new IllegalArgumentException("Label can't be null or empty");
        }
    }
    
    /**
     * Copies the on-screen value into value. Before any field view is built, value keeps what came
     * from the constructor or the parcel.
     */
    protected FormDateField readValue() {
        if (this.fieldView != null) {
            this.value = this.fieldView.getValue();
        }

        return this;
    }

    @Override
    protected String getValue() {
        return this.value;
    }

    @Override
    protected FormElement resetValue() {
        // With no field view built yet there is nothing to reset, and value is left as it is.
        if (this.fieldView != null) {
            this.fieldView.reset();
        }

        return this;
    }

    @Override
    protected FormValueElement snapshot() {
        // A snapshot is simply the value read from the current widget.
        return this.readValue();
    }

    @Override
    public View getFieldView(Context context, ViewGroup container) {
        // type is matched case-insensitively, so "Dropdown" and "DROPDOWN" both give the full
        // dropdown. A null or unrecognised type falls through to PickerView.
        if (this.type != null && "dropdown".equals(this.type.toLowerCase())) {
            // fieldView is replaced on every call, so readValue and resetValue act on the widget
            // built most recently.
            this.fieldView = new FullDropdownView(context);
        } else if (this.type != null && "creditcardexpiration".equals(this.type.toLowerCase())) {
            this.fieldView = new CreditCardExpirationView(context, container);
        } else {
            this.fieldView = new PickerView(context);
        }

        // Every branch builds a DropdownView subclass, which is a LinearLayout, so this cast
        // holds.
        return (View) this.fieldView;
    }

    @Override
    public TextView getLabelView(Context context, ViewGroup container) {
        // A new label view is built on each call and replaces the one held in labelView.
        this.labelView = LabelFactory.createLabel(context);
        this.labelView.setText(this.label);
        
        // An error state changes only the label color; the field itself looks the same.
        if (this.hasErrors) {
            this.labelView.setTextColor(Form.errorColor);
        }

        return this.labelView;
    }

    /**
     * Creates the datefield view and binds the element values to it.
     *
     * @param context The context to use.
     * @param container The view where the datefield goes.
     *
     * @return The datefield view.
     */
    @Override
    public View getView(Context context, ViewGroup container) {
        return new LMView(context, container, this.getFieldView(context, container));
    }

    @Override
    public void writeToParcel(Parcel pcl, int i) {
        pcl.writeString(this.getName());
        pcl.writeString(this.label);
        pcl.writeString(this.monthLabel);
        pcl.writeString(this.yearLabel);
        pcl.writeString(this.type);
        pcl.writeString(this.value);
        // Written as 1 or 0 because readFormDateField treats only exactly 1 as true.
        pcl.writeInt(this.hasErrors ? 1 : 0);
    }

    /**
     * Common superinterface for the different types of date fields to get their value
     */
    interface ValueHolder {
        /**
         * @return The value of the date field
         */
        String getValue();

        /**
         * Resets the date field
         */
        void reset();
    }

    /**
     * The view used to bind the date field element to the screen
     */
    class LMView extends LinearLayout {
        private final TextView labelView;
        private final View fieldView;

        public LMView(Context context, ViewGroup ct, View fieldView) {
            super(context);
            
            // getLabelView is the outer element's method, so label text and error color come from
            // this FormDateField.
            this.labelView = getLabelView(context, ct);
            this.fieldView = fieldView;

            this.layout();
        }

        /**
         * Layouts this view's elements on this view.
         */
        private void layout() {
            this.setOrientation(LinearLayout.HORIZONTAL);

            this.addView(this.labelView);
            // 10 dp of right padding keeps the label text off the field beside it.
            this.labelView.setPadding(0, 0, DeviceUtil.dpToPx(10), 0);
            // Full height plus vertical centering keeps the label level with the taller spinner
            // row.
            this.labelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.labelView.setGravity(Gravity.CENTER_VERTICAL);

            this.addView(this.fieldView);
        }
    }

    /**
     * Base class for dropdown date fields, contains common methods
     */
    abstract class DropdownView extends LinearLayout implements ValueHolder {
        public DropdownView(Context context) {
            super(context);
        }

        /**
         * @return The spinner for days
         */
        public StringSpinner createDaySpinner(Context context) {
            List<String> numbers = new ArrayList<String>();
            // Gives "01" to "31", zero-padded to two digits (7 becomes "07"), so the day part of
            // the value always has two digits. Every month offers all 31 days.
            for (int i = 1; i <= 31; i++) {
                numbers.add(i >= 10 ? Integer.toString(i) : "0" + i);
            }

            return createSpinner(context, numbers);
        }

        /**
         * Creates a spinner out of a list of strings
         *
         * @param values The values to be used by the spinner adapter
         *
         * @return The spinner
         */
        public StringSpinner createSpinner(Context context, List<String> values) {
            // SpinnerFactory only makes StringSpinner instances, which the cast below depends on.
            CustomSpinnerBase spinner = CustomSpinnerBase.createSpinner(context, new SpinnerFactory());

            // The id may be null; ItemAdapter then falls back to a plain black TextView.
            Integer textViewId = Form.getManagers().getResourceId("layout", "form_ctl_spinner_text");
            spinner.setAdapter(new ItemAdapter(values, textViewId));

            return (StringSpinner) spinner;
        }

        /**
         * @return The spinner for months
         */
        public StringSpinner createMonthSpinner(Context context) {
            List<String> numbers = new ArrayList<String>();
            // "01" to "12" sit at indices 0 to 11, then "--" at index 12 as the no-month entry.
            // CreditCardExpirationView selects index 12 by default.
            for (int i = 1; i <= 12; i++) {
                numbers.add(i >= 10 ? Integer.toString(i) : "0" + i);
            }
            numbers.add("--");

            return createSpinner(context, numbers);
        }

        /**
         * @return The spinner for years
         */
        public StringSpinner createYearSpinner(Context context) {
            List<String> numbers = new ArrayList<String>();
            // Runs from the device's current year to 10 years ahead inclusive: 11 entries at
            // indices 0 to 10, then "----" at index 11.
            int beginningYear = Calendar.getInstance().get(Calendar.YEAR);
            int endingYear = beginningYear + 10;
            for (int i = beginningYear; i <= endingYear; i++) {
                numbers.add(Integer.toString(i));
            }
            numbers.add("----");

            return createSpinner(context, numbers);
        }

        /**
         * Spinner adapter that displays the list of values it is given
         */
        class ItemAdapter extends BaseAdapter {
            private final List<String> items;
            private final Integer layoutResId;

            public ItemAdapter(List<String> items, Integer layoutResId) {
                this.items = items;
                this.layoutResId = layoutResId;
            }

            @Override
            public int getCount() {
                return this.items.size();
            }

            @Override
            public Object getItem(int position) {
                return this.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, since the list never changes after construction.
                return position;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Each dropdown row is a new black TextView; convertView is not reused.
                TextView v = new TextView(parent.getContext());
                v.setTextColor(Color.BLACK);
                
                v.setText(this.items.get(position));
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = null;
                try {
                    // A null resource id skips inflation. An inflation failure is logged, and both
                    // cases fall back to the plain TextView below.
                    if (this.layoutResId != null) {
                        v = (TextView) LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false);
                    }
                } catch (Exception e) {
                    Log.e(CLASS_NAME, "Could not create the spinner text", e);
                }

                if (v == null) {
                    v = new TextView(parent.getContext());
                    v.setTextColor(Color.BLACK);
                }

                v.setText(this.items.get(position));
                return v;
            }
        }

        /**
         * Spinner that manages plain strings
         */
        public class StringSpinner extends CustomSpinnerBase {
            private StringSpinner(Context context) {
                super(context);
            }

            private StringSpinner(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            public String getValue() {
                // Returns the selected entry's text as is, so the placeholders "--" and "----"
                // come back verbatim.
                return this.getSelectedItem().toString();
            }

            public void setValue(String value) {
                // A null value, or one not in the list, leaves the selection unchanged. The first
                // equal entry is the one selected.
                if (value != null) {
                    int count = this.getAdapter().getCount();

                    for (int i = 0; i < count; ++i) {
                        if (value.equals(this.getAdapter().getItem(i))) {
                            this.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * A factory that produces instances of StringSpinner
         */
        class SpinnerFactory implements CustomSpinnerBase.SpinnerProvider {
            @Override
            public CustomSpinnerBase newSpinner(Context context) {
                return new StringSpinner(context);
            }

            @Override
            public CustomSpinnerBase newSpinnerWithAttributes(Context context, AttributeSet attrs) {
                return new StringSpinner(context, attrs);
            }
        }
    }

    /**
     * View composed of 3 text fields: one which contains the day out of which the user needs to choose, and another one for the month and last one for the year.
     */
    class FullDropdownView extends DropdownView {
        private StringSpinner daySpinner;
        private StringSpinner monthSpinner;
        private StringSpinner yearSpinner;

        public FullDropdownView(Context context) {
            super(context);

            this.daySpinner = this.createDaySpinner(context);
            this.monthSpinner = this.createMonthSpinner(context);
            this.yearSpinner = this.createYearSpinner(context);

            this.addSpinners();

            // value format is yyyy-MM-dd
            if (value != null) {
                String[] values = value.split("-", 3);
                if (values.length == 3) {
                    this.yearSpinner.setValue(values[0]);
                    this.monthSpinner.setValue(values[1]);
                    this.daySpinner.setValue(values[2]);
                }
            }
        }

        /**
         * Adds the spinners to this view
         *
         * @return The current view, for call chaining
         */
        private DropdownView addSpinners() {
            this.addView(this.daySpinner);
            this.addView(this.monthSpinner);
            this.addView(this.yearSpinner);

            return this;
        }

        /**
         * Joins year, month and day with dashes; month "03" and day "07" give the year followed by
         * "-03-07".
         */
        @Override
        public String getValue() {
            // the date is given in yyyy-MM-dd format
            return this.yearSpinner.getValue() + "-" + this.monthSpinner.getValue() + "-" + this.daySpinner.getValue();
        }

        @Override
        public void reset() {
            // no op
        }
    }

    /**
     * View composed of 2 dropdowns: one for month another one for year.
     */
    class CreditCardExpirationView extends DropdownView {
        private final TextView monthLabelView;
        private final TextView yearLabelView;
        private StringSpinner monthSpinner;
        private StringSpinner yearSpinner;

        public CreditCardExpirationView(Context context, ViewGroup container) {
            super(context);

            this.monthLabelView = getLabelView(context, container);
            this.yearLabelView = getLabelView(context, container);

            this.monthSpinner = this.createMonthSpinner(context);
            // Index 12 is "--", since the months fill indices 0 to 11.
            this.monthSpinner.setSelection(12); // defaults to the "--" field

            this.yearSpinner = this.createYearSpinner(context);
            // Index 11 is "----", since the eleven years fill indices 0 to 10.
            this.yearSpinner.setSelection(11); // defaults to the "----" field

            this.addViews().populateValues();
        }

        /**
         * Adds the elements to this view
         *
         * @return The current view, for call chaining
         */
        private CreditCardExpirationView addViews() {
            LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.monthSpinner.setLayoutParams(innerParams);
            this.yearSpinner.setLayoutParams(innerParams);

            LinearLayout.LayoutParams labelMargins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 5 dp right margin separates each label from the spinner after it. Both labels
            // share this one params object.
            labelMargins.setMargins(0, 0, DeviceUtil.dpToPx(5), 0);
            this.monthLabelView.setLayoutParams(labelMargins);
            this.monthLabelView.setGravity(Gravity.CENTER_VERTICAL);
            
            this.yearLabelView.setLayoutParams(labelMargins);
            this.yearLabelView.setGravity(Gravity.CENTER_VERTICAL);

            // On screen: month spinner, month label, year spinner, year label.
            this.addView(this.monthSpinner);
            this.addView(this.monthLabelView);
            this.addView(this.yearSpinner);
            this.addView(this.yearLabelView);

            return this;
        }

        /**
         * Sets the label and value parts of this view
         *
         * @return The current view, for call chaining
         */
        private CreditCardExpirationView populateValues() {
            this.monthLabelView.setText(monthLabel);
            this.yearLabelView.setText(yearLabel);

            // Expects "yyyy-MM". Split with limit 2 cuts at the first dash only. A value without a
            // dash leaves both spinners on their placeholders, and a part that is not in its list
            // leaves that spinner unchanged.
            if (value != null) {
                // value format is yyyy-MM
                String[] values = value.split("-", 2);
                if (values.length == 2) {
                    this.yearSpinner.setValue(values[0]);
                    this.monthSpinner.setValue(values[1]);
                }
            }

            return this;
        }

        /**
         * With nothing chosen this returns "----" + "-" + "--", seven dashes in all.
         */
        @Override
        public String getValue() {
            // yyyy-MM format
            return this.yearSpinner.getValue() + "-" + this.monthSpinner.getValue();
        }

        @Override
        public void reset() {
            // no op
        }
    }

    /**
     * View composed of a text field and a custom calendar view.
     */
    class PickerView extends DropdownView {
        public PickerView(Context context) {
            super(context);

            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public String getValue() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void reset() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    public static class DateFieldParser extends ModelParser {
        public DateFieldParser() {
            super(FormDateField.class);
        }

        protected FormDateField parseDateField(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
            // Throws XmlPullParserException unless the parser sits on a datefield start tag.
            xpp.require(XmlPullParser.START_TAG, null, FormDateField.TAG);

            String name = FormNamedElement.readNameAttribute(xpp);
            // Attributes are read before skipElement because the parser exposes them only while it
            // is on the start tag.
            String label = xpp.getAttributeValue(null, "label");
            String monthLabel = xpp.getAttributeValue(null, "monthLabel");
            String yearLabel = xpp.getAttributeValue(null, "yearLabel");
            String type = xpp.getAttributeValue(null, "type");
            String value = xpp.getAttributeValue(null, "value");
            boolean hasErrors = XmlUtil.parseBoolean(xpp.getAttributeValue(null, "hasErrors"));

            // read any tag that might be defined
            this.skipElement(xpp, FormDateField.TAG, false);

            // A missing label attribute makes the constructor throw IllegalArgumentException.
            return new FormDateField(name, label, monthLabel, yearLabel, type, value, hasErrors);
        }

        @Override
        protected Object parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
            return this.parseDateField(xpp);
        }
    }
}
