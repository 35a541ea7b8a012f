package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

/**
 * Represents a form element used to display the list of definitions as a list of key-value pairs.
 */
public class FormDefinitionList extends FormGroup {
    private static final String CLASS_NAME = FormDefinitionList.class.getName();
    
    /**
     * Define the mechanisms used to create instances of this class from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormDefinitionList createFromParcel(Parcel pcl) {
            return readFormDefinitionList(pcl);
        }

        @Override
        public FormDefinitionList[] newArray(int i) {
            return newFormDefinitionListArray(i);
        }

        // Reads the count first, then that many elements, matching writeToParcel.
        public FormDefinitionList readFormDefinitionList(Parcel pcl) {
            FormDefinitionList list = new FormDefinitionList();

            int elementCount = pcl.readInt();
            for (int i = 0; i < elementCount; ++i) {
                // FormElement's class loader lets readParcelable find the element classes of this
                // package.
                list.addElement((FormElement) pcl.readParcelable(FormElement.class.getClassLoader()));
            }

            return list;
        }

        public FormDefinitionList[] newFormDefinitionListArray(int size) {
            return new FormDefinitionList[size];
        }
    };

    /**
     * Formdefinitionlist constructor, builds a form element backed up by a list of definitions view.
     */
    public FormDefinitionList() {
        this.init();
    }

    /**
     * Initializes the definition list, called from constructors
     */
    private void init() {
    }

    /**
     * Creates a definition list view and binds the elements to it.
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

    @Override
    public void writeToParcel(Parcel pcl, int i) {
        List<FormElement> elements = this.getElements();
        // The size goes first so the reader knows how many parcelables follow.
        pcl.writeInt(elements.size());

        for (FormElement element : elements) {
            pcl.writeParcelable(element, i);
        }
    }

    class LMView extends TableLayout {
        /**
         * Definition list constructor, creates a definition list view which contains the list of definitions bound to this element.
         *
         * @param context The android context.
         */
        public LMView(Context context) {
            super(context);
            // Padding is 10 px at top and bottom.
            this.setPadding(0, 10, 0, 10); // give vertical space between the last definition and the form border

            // All columns stretch to fill the width. Column 1, the value, may shrink so that long
            // values wrap instead of widening the row.
            this.setStretchAllColumns(true);
            this.setColumnShrinkable(1, true);

            // create a row for each definition
            for (FormDefinition def : (List<FormDefinition>) getElements()) {
                // Every element must be a FormDefinition, or the cast in the loop fails. Each
                // definition adds one TableRow.
                this.addView(def.getView(context, this));
            }
        }
    }

    public static class DefinitionListParser extends ModelParser {
        /**
         * One DefinitionParser is reused for every def child.
         */
        private final FormDefinition.DefinitionParser definitionParser = new FormDefinition.DefinitionParser();

        public DefinitionListParser() {
            super(FormDefinitionList.class);
        }

        protected FormDefinitionList parseDefinitionList(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
            xpp.require(XmlPullParser.START_TAG, null, "definitions");

            List<FormDefinition> definitions = new ArrayList<FormDefinition>();

            boolean definitionListParsed = false;

            // Ends at the definitions end tag or at end of document, whichever comes first.
            while (!definitionListParsed && xpp.next() != XmlPullParser.END_DOCUMENT) {
                switch (xpp.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();

                        if ("def".equals(name)) {
                            definitions.add((FormDefinition) this.definitionParser.parse(xpp));
                        } else {
                            // Children other than def are skipped, so the list holds only
                            // definitions, which LMView relies on.
                            this.skipElement(xpp, name);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // End tags of def children do not match, so the loop goes on.
                        if (xpp.getName().equals("definitions")) {
                            definitionListParsed = true;
                        }
                        break;
                }
            }

            // With no def children the list is empty and renders as an empty padded table.
            FormDefinitionList list = new FormDefinitionList();

            for (FormDefinition element : definitions) {
                list.addElement(element);
            }

            return list;
        }

        @Override
        protected Object parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
            return this.parseDefinitionList(xpp);
        }
    }
}
