/*
 * Named drop-down list of FormOption choices that produces one value. getView builds a Spinner
 * whose adapter reads straight from the element list, so it shows whatever options the list holds
 * when the spinner asks. storeValues copies the selected option's value into selectedValue, and
 * getValues then writes it under the select's name. Children come from option tags in XML or from
 * a parcel.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

public class FormSelect extends FormGroup {
    
    private final String name;
    
    /**
     * Null when no view exists or nothing is selected; getValues then adds no entry.
     */
    private String selectedValue;
    
    private LMView view;
    

    private void validateName() {
        if (this.name == null || this.name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null");
        }
    }
    

    public FormSelect(String name) {
        this.name = name;
        
        this.validateName();
    }

    public String getName() {
        return this.name;
    }

    @Override
    public FormSelect getValues(Map valueMap) {
        if (this.selectedValue != null) {
            valueMap.put(this.name, this.selectedValue);
        }

        return this;
    }

    @Override
    public View getView(Context context, ViewGroup viewGroup) {

        // Replaces any earlier view, so storeValues reads only the newest one.
        this.view = this.new LMView(context);
        return this.view;
    }

    @Override
    public FormGroup storeValues() {
        // This resets to null when there is no view, so calling storeValues before getView clears
        // a stored choice, unlike the radio group, which keeps its previous value.
        if (this.view == null || this.view.getSelectedItem() == null) {
            this.selectedValue = null;
        } else {
            // Uses FormOption.getValue, so an option without a value attribute reports its text.
            this.selectedValue = ((FormOption) this.view.getSelectedItem()).getValue();
        }
        
        return this;
    }

    /**
     * Name, then the count and each option, matching the reads in CREATOR.createSelect.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        List<FormOption> elements = this.getElements();
        dest.writeInt(elements.size());

        for (FormOption element : elements) {
            dest.writeParcelable(element, flags);
        }
    }
    
    public static final Parcelable.Creator CREATOR =
        new Parcelable.Creator() {
            public FormSelect createSelect(Parcel source) {
                String name = source.readString();

                FormSelect select = new FormSelect(name);

                final int elementCount = source.readInt();
                for (int i = 0; i < elementCount; i++) {
                    select.addElement((FormElement) source.readParcelable(FormOption.class.getClassLoader()));
                }

                return select;
            }

            public FormSelect[] newSelectArray(int size) {
                return new FormSelect[size];
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return this.createSelect(source);
            }

            @Override
            public Object[] newArray(int size) {
                return this.newSelectArray(size);
            }
        };
    

    class LMView extends Spinner {
        
        public LMView(Context context) {
            super(context);

            // Only the bottom gets padding, 10 pixels.
            this.setPadding(0, 0, 0, 10);
            
            this.setAdapter(new OptionAdapter());
        }

        /**
         * Adapter over the select's element list; positions are list indices and also serve as
         * item ids, so position 0 is the first parsed option.
         */
        class OptionAdapter extends BaseAdapter {
            private FormOption getOption(int position) {
                return (FormOption) FormSelect.this.getElements().get(position);
            }
            
            @Override
            public int getCount() {
                return FormSelect.this.getElements().size();
            }

            @Override
            public Object getItem(int position) {
                return this.getOption(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row comes from the option's own view, built with the parent's context.
                FormOption option = this.getOption(position);
                return option.getView(parent.getContext(), LMView.this);
            }
        }
    }
    

    public static class FormSelectParser extends ModelParser {

        private final FormOption.FormOptionParser optionParser = new FormOption.FormOptionParser();
        
        public FormSelectParser() {
            super(FormSelect.class);
        }

        protected FormSelect parseSelect(XmlPullParser parser)
            throws IOException,
                    XmlPullParserException,
                    ValidationException {

            // Only option children become elements, and any other child tag goes to skipElement;
            // the loop stops at the closing select tag or at the end of the document.
            parser.require(XmlPullParser.START_TAG, null, "select");
            String name = parser.getAttributeValue(null, "name");
            
            // A missing or empty name attribute makes the constructor throw
            // IllegalArgumentException.
            FormSelect select = new FormSelect(name);
            
            boolean done = false;
            while (done == false && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("option".equals(tag)) {
                            select.addElement((FormElement) this.optionParser.parse(parser));
                        } else {
                            this.skipElement(parser, tag);
                        }
                        
                        break;

                    case XmlPullParser.END_TAG:
                        if ("select".equals(parser.getName())) {
                            done = true;
                        }

                    default:
                        break;
                }
            }

            return select;
        }

        @Override
        protected Object parseElement(XmlPullParser parser)
            throws IOException,
                    XmlPullParserException,
                    ValidationException {

                return this.parseSelect(parser);
        }
    }
}
