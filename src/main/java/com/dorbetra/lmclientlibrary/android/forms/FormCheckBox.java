/*
 * Models a labelled check box whose submitted value is checkedValue when checked and
 * uncheckedValue otherwise. The constructor turns a null or empty checkedValue into "1" and a null
 * checked into false, and it rejects a null or empty label; the XML parser reads all of these from
 * attributes. getView builds LMView, which calls getLabelView and getFieldView. getFieldView keeps
 * the CheckBox it creates, and snapshot (via syncChecked) copies that widget's state back into
 * checked, which getValue and writeToParcel read. The widget's state therefore reaches getValue
 * only after snapshot has run.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.FormViewFactory;
import unnamed.LabelFactory;
import unnamed.ModelParser;
import unnamed.XmlUtil;

/**
 * Model for a {@code CheckBox} with a label.
 */
public class FormCheckBox extends FormValueElement implements FormViewFactory {

    private static final String logTag = FormCheckBox.class.getName();

    public static final String TAG = "checkbox";
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormCheckBox createFromParcel(Parcel in) {
            return readFromParcel(in);
        }
        
        @Override
        public FormCheckBox[] newArray(int size) {
            return newTypedArray(size);
        }
        
        // Reads in the order writeToParcel writes: name, label, checkedValue, uncheckedValue,
        // checked as an int where 1 is true, then textSide.
        public FormCheckBox readFromParcel(Parcel in) {
            String in_name = in.readString();
            String in_label = in.readString();
            String in_checkedValue = in.readString();
            String in_uncheckedValue = in.readString();
            boolean in_checked = in.readInt() == 1;
            String in_textSide = in.readString();
            
            // Going through the constructor repeats its defaults and label check, so a parcel with
            // an empty label throws here too.
            return new FormCheckBox(in_name, in_label, in_checkedValue, in_uncheckedValue, in_checked, in_textSide);
        }

        public FormCheckBox[] newTypedArray(int size) {
            return new FormCheckBox[size];
        }
    };
    
    private final String label;
    private final String checkedValue;
    private final String uncheckedValue;
    /**
     * Model-side state. It lags behind the widget until syncChecked copies the widget's value in.
     */
    private boolean checked;
    private final String textSide;
    /**
     * Most recent widget built by getFieldView; null until a view has been created.
     */
    private CheckBox checkBox;

    public FormCheckBox(
            final String name,
            final String label,
            final String checkedValue,
            final String uncheckedValue,
            final Boolean checked,
            final String textSide) {
        super(name);
        this.label = label;
        // Example: null or "" becomes "1", while "yes" is kept. uncheckedValue gets no such
        // default and may stay null.
        this.checkedValue = checkedValue == null || checkedValue.length() < 1 ? "1" : checkedValue;
        this.uncheckedValue = uncheckedValue;
        // A null Boolean counts as unchecked.
        this.checked = checked != null ? checked : false;
        this.textSide = textSide;
        
        //validate
        validateLabel();
    }
    
    /**
     * Rejects null and zero-length labels with IllegalArgumentException, so the object is never
     * created without label text.
     */
    private void validateLabel() {
        if (label == null || label.length() <= 0) {
            throw new IllegalArgumentException("Label can't be null or empty");
        }
    }

    protected FormCheckBox syncChecked() {
        // If no widget has been built yet, checked keeps what it held before.
        checked = checkBox != null ? checkBox.isChecked() : checked;
        return this;
    }

    @Override
    protected String getValue() {
        // Example: with the defaults, a checked box gives "1" and an unchecked one gives whatever
        // uncheckedValue holds, which may be null.
        return checked ? checkedValue : uncheckedValue;
    }

    @Override
    protected FormElement resetValue() {
        // Clears only the widget. The checked field changes when syncChecked next reads the
        // widget; with no widget built, nothing changes.
        if (checkBox != null) {
            checkBox.setChecked(false);
        }
        return this;
    }

    @Override
    protected FormValueElement snapshot() {
        // Syncs from the widget and returns this same object as the snapshot.
        return syncChecked();
    }

    @Override
    public CheckBox getFieldView(Context context, ViewGroup container) {
        // The layout resource id can be null, in which case no inflation is attempted.
        final Integer checkBoxResourceId = Form.getManagers().getResourceId("layout", "form_checkbox");
        CheckBox inflatedCheckBox = null;
        
        // Attempt to load the custom check box
        if (checkBoxResourceId != null) {
            try {
                // Inflation errors, including a ClassCastException when the layout's root is not a
                // CheckBox, are logged below and lead to a plain CheckBox.
                inflatedCheckBox = (CheckBox) LayoutInflater.from(context).inflate(checkBoxResourceId, null, false);
            } catch (Exception e) {
                Log.e(logTag, "Could not create check box from resource", e);
            }
        }
        
        if (inflatedCheckBox == null) {
            inflatedCheckBox = new CheckBox(context);
        }
        
        // A new widget starts from the model state, so a rebuilt view shows the last synced value.
        inflatedCheckBox.setChecked(checked);
        // Each call replaces the stored widget, so syncChecked and resetValue always act on the
        // newest one.
        this.checkBox = inflatedCheckBox;
        
        return inflatedCheckBox;
    }

    @Override
    public TextView getLabelView(Context context, ViewGroup container) {
        final TextView inflatedTextView = LabelFactory.createLabel(context);
        inflatedTextView.setText(label);
        
        return inflatedTextView;
    }
    
    @Override
    public View getView(Context context, ViewGroup container) {
        return new LMView(context, container);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(label);
        dest.writeString(checkedValue);
        dest.writeString(uncheckedValue);
        dest.writeInt(checked ? 1 : 0);
        dest.writeString(textSide);
    }
    
    /**
     * Custom view showing a FormCheckBox with its label.
     */
    class LMView extends LinearLayout {
        private final TextView labelView;
        private final CheckBox checkBox;

        public LMView(Context context, ViewGroup container) {
            super(context);
            
            this.labelView = getLabelView(context, container);
            this.checkBox = getFieldView(context, container);
            
            layoutViews();
        }

        /**
         * A textSide of "right", in any case, puts the box first and the label after it; any other
         * value, including null, puts the label first.
         */
        private void layoutViews() {
            //basic setup
            setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            
            //layout
            if ("right".equalsIgnoreCase(textSide)) {
                // check box, label
                addView(checkBox);
                addView(labelView);
                labelView.setPadding(5, 0, 0, 0);
                
            } else {
                // label, check box
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A width of 0 with weight 1 gives the label all the space left beside the check
                // box, which pushes the box to the row's right end.
                params.weight = 1.0f;
                params.width = 0;
                addView(labelView, params);
                labelView.setPadding(0, 0, 5, 0);

                addView(checkBox);
            }
            
            //bottom padding
            setPadding(0, 0, 0, 10);
        }
    }
    
    public static class CheckBoxParser extends ModelParser {
        
        public CheckBoxParser() {
            super(FormCheckBox.class);
        }

        protected FormCheckBox parseCheckBox(XmlPullParser xpp)
                throws IOException, XmlPullParserException, ValidationException {
            // Throws XmlPullParserException unless positioned on a checkbox start tag.
            xpp.require(XmlPullParser.START_TAG, null, TAG);
            
            final String name = FormNamedElement.readNameAttribute(xpp);
            final String label = xpp.getAttributeValue(null, "label");
            final String checkedValue = xpp.getAttributeValue(null, "checkedValue");
            final String uncheckedValue = xpp.getAttributeValue(null, "uncheckedValue");
            final Boolean checked = XmlUtil.parseBoolean(xpp.getAttributeValue(null, "checked"));
            final String textSide = xpp.getAttributeValue(null, "textSide");
            
            // Everything needed comes from attributes, so the element's content is handed to
            // skipElement instead of being read.
            skipElement(xpp, TAG, false);
            
            // Throws IllegalArgumentException when the label attribute is missing or empty.
            final FormCheckBox checkBox = new FormCheckBox(name, label, checkedValue, uncheckedValue, checked, textSide);
            return checkBox;
        }
        
        @Override
        protected Object parseElement(XmlPullParser xpp)
                throws IOException, XmlPullParserException, ValidationException {
            
            return parseCheckBox(xpp);
        }
    }
}
