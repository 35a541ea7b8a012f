/*
 * Named set of radio buttons that produces one value, the value of the checked button. The view is
 * a vertical RadioGroup holding each child's RadioButton; storeValues asks each button to copy its
 * widget state and records the checked button's value, and getValues then puts that value into the
 * map under the group's name. storeValues therefore has to run after the user's choice and before
 * getValues, or the earlier value is reported. Children come from radiobutton tags in XML or are
 * read back from a parcel.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

public class FormRadioGroup extends FormGroup {

    /**
     * Key under which the checked value is reported; must be non-empty.
     */
    private final String name;

    /**
     * Null until storeValues finds a checked button; getValues adds no entry while it is null.
     */
    private String checkedValue;

    private LMView view;


    private void validateName() {
        if (this.name == null || this.name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null or empty");
        }
    }
    

    public FormRadioGroup(String name) {
        this.name = name;
        
        this.validateName();
    }

    public String getName() {
        return this.name;
    }

    @SuppressWarnings("unchecked")
    @Override
    public FormGroup getValues(Map valueMap) {
        // Adds no entry at all, rather than a null value, when nothing has been stored.
        if (this.checkedValue != null) {
            valueMap.put(this.name, this.checkedValue);
        }

        return this;
    }

    @Override
    public View getView(Context context, ViewGroup viewGroup) {

        // Each call builds a new view, and each button builds a new widget, so storeValues reads
        // the widgets from the latest view.
        this.view = this.new LMView(context);
        return this.view;
    }

    @Override
    public FormGroup storeValues() {
        // Every button stores its state, so one checked before does not stay checked. If no
        // button is checked, checkedValue keeps its previous value.
        for (FormRadioButton button : (List<FormRadioButton>) this.getElements()) {
            button.storeValues();
            
            if (button.isChecked()) {
                this.checkedValue = button.getValue();
            }
        }
        
        return this;
    }

    /**
     * Name first, then the count and each button, matching the reads in CREATOR.createGroup.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        List<FormRadioButton> elements = this.getElements();
        dest.writeInt(elements.size());

        for (FormRadioButton element : elements) {
            dest.writeParcelable(element, flags);
        }
    }
    
    public static final Parcelable.Creator CREATOR =
        new Parcelable.Creator() {

            public FormRadioGroup createGroup(Parcel source) {
                String name = source.readString();

                FormRadioGroup group = new FormRadioGroup(name);

                final int elementCount = source.readInt();
                for (int i = 0; i < elementCount; i++) {
                    // Entries are read with FormRadioButton's class loader; addElement drops
                    // nulls.
                    group.addElement((FormElement) source.readParcelable(FormRadioButton.class.getClassLoader()));
                }

                return group;
            }

            public FormRadioGroup[] newGroupArray(int size) {
                return new FormRadioGroup[size];
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return this.createGroup(source);
            }

            @Override
            public Object[] newArray(int size) {
                return this.newGroupArray(size);
            }
        };
    

    class LMView extends RadioGroup {

        public LMView(Context context) {
            super(context);

            this.setOrientation(LinearLayout.VERTICAL);

            // Ids start at 10 and rise by one per button in element order, so RadioGroup.check can
            // target a button by its id; three buttons get 10, 11 and 12.
            int id = 10;
            int checked = -1;
            for (FormRadioButton button : (List<FormRadioButton>) FormRadioGroup.this.getElements()) {
                View radioButton = button.getView(context, this);
                radioButton.setId(id++);
                this.addView(radioButton);
                
                // Check the checked button, else the first enabled one
                if (button.isChecked() || (checked < 0 && button.isEnabled())) {
                    // A checked button always overwrites, so if several are checked the last one
                    // wins; with none checked and none enabled the value stays -1 and check(-1)
                    // leaves the group cleared. Example: B enabled and unchecked gets 10 and is
                    // taken first, then C checked gets 11 and replaces it, so 11 is checked.
                    checked = radioButton.getId();
                }
            }

            this.check(checked);
        }
    }


    public static class FormRadioGroupParser extends ModelParser {

        private final FormRadioButton.FormRadioButtonParser radioButtonParser = 
            new FormRadioButton.FormRadioButtonParser();

        public FormRadioGroupParser() {
            super(FormRadioGroup.class);
        }

        protected FormRadioGroup parseRadioGroup(XmlPullParser parser)
            throws IOException,
                    XmlPullParserException,
                    ValidationException {

            // Only radiobutton children become buttons, and any other child tag goes to
            // skipElement; the loop stops at the closing radiogroup tag or at the end of the
            // document.
            parser.require(XmlPullParser.START_TAG, null, "radiogroup");
            
            String name = parser.getAttributeValue(null, "name");
            FormRadioGroup radioGroup = new FormRadioGroup(name);

            boolean done = false;
            while (done == false && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (FormRadioButton.TAG.equals(tag)) {                            
                            radioGroup.addElement((FormElement) this.radioButtonParser.parse(parser));
                        } else {
                            this.skipElement(parser, tag);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("radiogroup".equals(parser.getName())) {
                            done = true;
                        }

                    default:
                        break;
                }
            }

            return radioGroup;
        }

        @Override
        protected Object parseElement(XmlPullParser parser)
            throws IOException,
                    XmlPullParserException,
                    ValidationException {

                return this.parseRadioGroup(parser);
        }
    }
}
