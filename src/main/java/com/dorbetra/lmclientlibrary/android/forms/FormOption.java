/*
 * One choice inside a select: it holds the submitted value, an icon attribute and the display
 * text, shows the text in a padded horizontal layout, and moves through XML and parcels. It adds
 * nothing to value maps and stores nothing itself; FormSelect calls getValue on the selected
 * option.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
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

public class FormOption extends FormElement {

    private final String value;

    private final String contents;
    
    private final String icon;


    /**
     * Falls back to the display text when no value attribute was given, so an option whose text is
     * Red and which has no value attribute submits "Red".
     */
    public String getValue() {
        return this.value != null ? this.value : this.contents;
    }

    /**
     * Adds nothing; the enclosing select writes the chosen value under its own name.
     */
    @Override
    public FormOption getValues(Map valueMap) {
        return this;
    }

    @Override
    public View getView(Context context, ViewGroup viewGroup) {
        return new LMView(context);
    }

    @Override
    public FormElement storeValues() {
        return this;
    }


    /**
     * Missing or empty text throws IllegalArgumentException, so an option tag with no text fails
     * parsing, and a parcel carrying empty contents fails on rebuild.
     */
    private void validateContents() {
        if (this.contents == null || this.contents.length() <= 0) {
            throw new IllegalArgumentException("Contents can't be null or empty");
        }
    }
    

    public FormOption(String value, String icon, String contents) {
        this.contents = contents;
        this.icon = icon;
        this.value = value;

        this.validateContents();
    }


    /**
     * Each getView call creates a new instance, and the text is set once at construction from
     * contents.
     */
    public class LMView extends LinearLayout {
        
        private final TextView textView;
        
        public LMView(Context context) {
            super(context);
            
            this.textView = new TextView(context);
            
            this.initLayout().bindContents();
        }
        
        private LMView initLayout() {
            // Fixed 10-pixel padding on every side and black text, whatever the theme.
            this.setPadding(10, 10, 10, 10);
            
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(this.textView);
            this.textView.setTextColor(Color.BLACK);
            
            
            return this;
        }

        private LMView bindContents() {
            this.textView.setText(FormOption.this.contents);
            return this;
        }
    }


    public static class FormOptionParser extends ModelParser {
        public FormOptionParser() {
            super(FormOption.class);
        }

        protected FormOption parseOption(XmlPullParser parser)
            throws IOException,
                    XmlPullParserException,
                    ValidationException {
            parser.require(XmlPullParser.START_TAG, null, "option");

            // Attributes are read before nextText because nextText moves the parser on to the end
            // tag, where the start tag's attributes are no longer available.
            String value = parser.getAttributeValue(null, "value");
            String icon = parser.getAttributeValue(null, "icon");
            String text = parser.nextText();

            this.skipElement(parser, "option", false);

            return new FormOption(value, icon, text);
        }

        @Override
        protected Object parseElement(XmlPullParser parser)
            throws IOException,
                    XmlPullParserException,
                    ValidationException {

                return this.parseOption(parser);
        }
    }
    

    /**
     * Field order here must match the reads in CREATOR.createOption: value, icon, contents.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.icon);
        dest.writeString(this.contents);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FormOption createOption(Parcel source) {
            String value = source.readString();
            String icon = source.readString();
            String contents = source.readString();

            return new FormOption(value, icon, contents);
        }

        public FormOption[] newOptionArray(int size) {
            return new FormOption[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return this.createOption(source);
        }

        @Override
        public Object[] newArray(int size) {
            return this.newOptionArray(size);
        }
    };
}
