package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

/**
 * Represents a form element used to display some current choice, it is built from a label and a description.
 */
public class FormCurrentChoice extends FormElement {
    /**
     * The element label.
     */
    private final String label;

    /**
     * The element description.
     */
    private final String description;

    /**
     * The color with which to paint the label
     */
    private static final int labelColor = Color.argb(200, 0, 200, 0);

    /**
     * Define the mechanisms used to create instances of this class from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormCurrentChoice createFromParcel(Parcel pcl) {
            return readFormCurrentChoice(pcl);
        }

        @Override
        public FormCurrentChoice[] newArray(int i) {
            return newFormCurrentChoiceArray(i);
        }

        // Reads label, then description, the same order writeToParcel writes them. Swapping either
        // side would mix up the two strings. A parcel with a null label makes the constructor
        // throw.
        public FormCurrentChoice readFormCurrentChoice(Parcel pcl) {
            String label = pcl.readString();
            String description = pcl.readString();

            return new FormCurrentChoice(label, description);
        }

        public FormCurrentChoice[] newFormCurrentChoiceArray(int size) {
            return new FormCurrentChoice[size];
        }
    };

    /**
     * Form current choice constructor, builds a form element backed up by a current choice view.
     *
     * @param label The current choice label.
     * @param description The current choice description.
     */
    public FormCurrentChoice(String label, String description) {
        this.label = label;
        this.description = description;

        // Only the label is checked. A null description is allowed and hides the description line
        // in the view.
        this.validateLabel();
    }

    /**
     * Validates the current choice view label, if the label is null or empty an exception is thrown.
     */
    private void validateLabel() {
        // An empty label is rejected just like null, so every instance always has label text to
        // show.
        if (this.label == null || this.label.length() <= 0) {
            throw new IllegalArgumentException("Label can't be null or empty");
        }
    }

    /**
     * This element holds no user input, so there is nothing to take from the form values.
     */
    @Override
    public FormCurrentChoice getValues(Map values) {
        /* no op */
        return this;
    }

    /**
     * Creates the current choice view and binds the element values to it.
     *
     * @param context The context to use.
     * @param container The view where the current choice goes.
     *
     * @return The current choice view.
     */
    @Override
    public View getView(Context context, ViewGroup container) {
        return new LMView(context);
    }

    /**
     * Stores the current choice values in the model object.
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
        // Must stay in the order readFormCurrentChoice reads: label, then description.
        pcl.writeString(this.label);
        pcl.writeString(this.description);
    }

    /**
     * The view used to bind the current choice element to the screen
     */
    public class LMView extends LinearLayout {
        /**
         * The label view.
         */
        private final TextView labelView;

        /**
         * The description view.
         */
        private final TextView descriptionView;

        public LMView(Context context) {
            super(context);

            this.labelView = new TextView(context);
            this.descriptionView = new TextView(context);

            // setupViews runs first, so both text views are already attached when bindValues sets
            // their text.
            this.setupViews().bindValues();
        }

        /**
         * Sets up the form and views properties in order to display them
         *
         * @return The current view, for method call chaining
         */
        private LMView setupViews() {
            this.setClickable(true);
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.setLongClickable(true);
            this.setOrientation(LinearLayout.VERTICAL);
            // 10 px of bottom padding separates this element from the next one.
            this.setPadding(0, 0, 0, 10);

            this.addView(this.labelView);
            this.labelView.setTextSize(18);
            this.labelView.setTextColor(labelColor);

            this.addView(this.descriptionView);
            this.descriptionView.setTypeface(Typeface.DEFAULT_BOLD);
            
            // Only null hides the description. An empty string keeps the line visible but blank.
            if (description == null) {
                this.descriptionView.setVisibility(View.GONE);
                // With the description gone, the label takes 20 px of bottom padding so space
                // stays below the element.
                this.labelView.setPadding(0, 0, 0, 20);
            }

            return this;
        }
        
        private LMView bindValues() {
            this.labelView.setText(label);
            this.descriptionView.setText(description);

            return this;
        }
    }

    public static class CurrentChoiceParser extends ModelParser {
        public CurrentChoiceParser() {
            super(FormCurrentChoice.class);
        }

        protected FormCurrentChoice parseCurrentChoice(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
            String label = null;
            String description = null;
            xpp.require(XmlPullParser.START_TAG, null, "currentchoice");

            boolean currentChoiceParsed = false;

            // Ends at the closing currentchoice tag or at end of document, whichever comes first.
            // A truncated document still builds an element from what was read.
            while (!currentChoiceParsed && xpp.next() != XmlPullParser.END_DOCUMENT) {
                switch (xpp.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();

                        if ("label".equals(name)) {
                            // nextText leaves the parser on the label's end tag, so the next call
                            // to next() moves past it. A repeated label element overwrites the
                            // earlier one.
                            label = xpp.nextText();
                        } else if ("description".equals(name)) {
                            description = xpp.nextText();
                        } else {
                            // Any other child element goes to skipElement and sets neither label
                            // nor description.
                            this.skipElement(xpp, name);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the currentchoice end tag stops the loop. End tags of other
                        // elements fall through.
                        if ("currentchoice".equals(xpp.getName())) {
                            currentChoiceParsed = true;
                        }
                        break;
                }
            }

            // A missing label element leaves label null, so the constructor throws
            // IllegalArgumentException rather than a ValidationException.
            return new FormCurrentChoice(label, description);
        }

        @Override
        protected Object parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
            return this.parseCurrentChoice(xpp);
        }
    }
}
