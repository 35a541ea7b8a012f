package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.LabelFactory;
import unnamed.ModelParser;

/**
 * Represents a form element used to display a definition with a term and a value.
 */
public class FormDefinition extends FormElement {
    /**
     * The definition label.
     */
    private final String term;

    /**
     * The definition value.
     */
    private final String value;

    /**
     * Define the mechanisms used to create instances of this class from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormDefinition createFromParcel(Parcel pcl) {
            return readFormDefinition(pcl);
        }

        @Override
        public FormDefinition[] newArray(int i) {
            return newFormDefinitionArray(i);
        }

        // Reads term, then value, the order writeToParcel writes them.
        public FormDefinition readFormDefinition(Parcel pcl) {
            String term = pcl.readString();
            String value = pcl.readString();

            return new FormDefinition(term, value);
        }

        public FormDefinition[] newFormDefinitionArray(int size) {
            return new FormDefinition[size];
        }
    };

    /**
     * Form definition constructor, builds a form element backed up by a definition view.
     *
     * @param term The definition label.
     * @param value The definition value.
     */
    public FormDefinition(String term, String value) {
        this.term = term;
        this.value = value;

        // Only the term is required. A null or empty value shows a placeholder in the view
        // instead.
        this.validateTerm();
    }

    /**
     * Validates the definition view label, if the label is null or empty an exception is thrown.
     */
    private void validateTerm() {
        // An empty term is rejected just like null.
        if (this.term == null || this.term.length() <= 0) {
            throw new IllegalArgumentException("Term can't be null or empty");
        }
    }

    public String getTerm() {
        return this.term;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * A definition is display-only, so the form values are ignored.
     */
    @Override
    public FormDefinition getValues(Map values) {
        /* no op */
        return this;
    }

    /**
     * Creates the definition view and binds the element values to it.
     *
     * @param context The context to use.
     * @param container The view where the definition goes.
     *
     * @return The definition view.
     */
    @Override
    public View getView(Context context, ViewGroup container) {
        return new LMView(context);
    }

    /**
     * Stores the definition values in the model object.
     *
     * @return The form element with the values populated.
     */
    @Override
    public FormElement storeValues() {
        /* no op */
        return this;
    }

    @Override
    public void writeToParcel(Parcel pcl, int i) {
        pcl.writeString(this.term);
        pcl.writeString(this.value);
    }

    /**
     * The view used to bind the definition element to the screen
     */
    public class LMView extends TableRow {
        /**
         * The term view.
         */
        private final TextView termView;

        /**
         * The value view.
         */
        private final TextView valueView;

        public LMView(Context context) {
            super(context);

            // Both cells come from LabelFactory, so term and value share the label styling.
            this.termView = LabelFactory.createLabel(context);
            this.valueView = LabelFactory.createLabel(context);

            this.setupViews().bindValues();
        }

        /**
         * Sets up the form and views properties in order to display them
         *
         * @return The current view, for method call chaining
         */
        private LMView setupViews() {
            // Term goes in the first column and value in the second. FormDefinitionList's table
            // lets column 1 shrink, so the value column is the one that wraps.
            this.addView(this.termView);
            this.addView(this.valueView);

            // The value may wrap onto several lines; the term keeps LabelFactory's setting.
            this.valueView.setSingleLine(false);

            // add some padding to distinguish between values
            this.valueView.setPadding(this.getPaddingLeft() + 5, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());

            return this;
        }

        /**
         * Binds the element values to the layout
         *
         * @return The current view, for method call chaining
         */
        private LMView bindValues() {
            this.termView.setText(term);
            
            // Null and empty values both fall back to the localized "no_data|-" string, so the
            // value cell is never blank.
            String valueText = value != null && value.length() >= 1 ? value : Form.getLocalizedString("no_data|-");
            this.valueView.setText(valueText);

            return this;
        }
    }

    public static class DefinitionParser extends ModelParser {
        public DefinitionParser() {
            super(FormDefinition.class);
        }

        protected FormDefinition parseDefinition(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
            // Throws XmlPullParserException unless the parser is on a def start tag.
            xpp.require(XmlPullParser.START_TAG, null, "def");

            // Attributes are read before skipElement because they are only available while on the
            // start tag.
            String term = xpp.getAttributeValue(null, "term");
            String value = xpp.getAttributeValue(null, "value");

            // read any tag that might be defined
            this.skipElement(xpp, "def", false);

            // A missing term attribute makes the constructor throw IllegalArgumentException.
            return new FormDefinition(term, value);
        }

        @Override
        protected Object parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
            return this.parseDefinition(xpp);
        }
    }
}
