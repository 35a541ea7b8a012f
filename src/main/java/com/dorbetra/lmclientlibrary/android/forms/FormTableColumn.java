package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

/**
 * A form table column, which contains other elements.
 *
 */
public class FormTableColumn extends FormGroup {

    /**
     * Construct a new table column form element that will house other elements.
     */
    protected FormTableColumn() {
        super();
    }

    /**
     * Get a view that displays this element and allows for reading user input related to it.
     * Table columns do not support manual layout inflation.
     * @param context The layout context
     * @param parentLayout The layout that will parent the view
     * @return A view with which a user may provide input.
     */
    @Override
    public View getView(Context context, ViewGroup parentLayout) {
        // A new view is built on every call from the current child elements.
        return new LMView(context);
    }

    /**************************************************************************
     * PARCELABLE
     **************************************************************************/

    /**
     * Create a parcelable creator instance.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormTableColumn createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public FormTableColumn[] newArray(int size) {
            return new FormTableColumn[size];
        }

        /**
         * Read the internal state of the specified parcel, and return a
         * new FormTableColumn object instance.
         * @param parcel The parcel from which to read internal state.
         * @return A new FormTableColumn object instance.
         */
        private FormTableColumn readFromParcel(Parcel parcel) {

            // This mirrors writeToParcel: an element count followed by that many parcelables.
            FormTableColumn column = new FormTableColumn();

            // Every element in the column.
            int elementCount = parcel.readInt();
            // A count of 0 gives an empty cell.
            for (int i = 0; i < elementCount; i++) {
                // A cell may hold any FormElement subclass, so the base class's loader is used to
                // resolve each one's CREATOR.
                column.addElement((FormElement) parcel.readParcelable(FormElement.class.getClassLoader()));
            }

            return column;
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // Write every element.
        List elements = getElements();
        // The count must precede the elements, because readFromParcel reads it first.
        parcel.writeInt(elements.size());
        // writeParcelable records each element's class name, which is how readFromParcel picks the
        // right CREATOR for mixed types.
        for (FormElement element : (List<FormElement>) elements) {
            parcel.writeParcelable(element, flags);
        }
    }

    /**
     * A form table column model loader.
     *
     */
    public static class FormTableColumnLoader extends ModelParser<FormTableColumn> {

        /**
         * A cell accepts any element kind, so the generic element parser is used rather than a
         * typed loader.
         */
        private final FormElement.ElementParser elementLoader = new FormElement.ElementParser();

        public FormTableColumnLoader() {
            super(FormTableColumn.class);
        }

        /**
         * Parse the Xml into a {@link FormTableColumn}
         * @param parser contains models in the form of Xml
         * @return {@link FormTableColumn} parsed from the Xml by parser
         */
        protected FormTableColumn parseColumn(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // This throws unless the parser sits on a td start tag.
            parser.require(XmlPullParser.START_TAG, null, "td");

            FormTableColumn column = new FormTableColumn();

            boolean done = false;
            // The loop stops at the closing td, or at end of document if that tag is missing. Text
            // between children is ignored.
            while (!done && (parser.next() != XmlPullParser.END_DOCUMENT)) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        // Each child start tag is parsed as a separate element and kept in
                        // document order.
                        column.addElement((FormElement) elementLoader.parse(parser));
                        break;
                    case XmlPullParser.END_TAG:
                        if ("td".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            return column;
        }

        @Override
        protected FormTableColumn parseElement(XmlPullParser reader) throws IOException, XmlPullParserException, ValidationException {
            return parseColumn(reader);
        }
    }

    /**
     * A default implementation of a column viewer.
     * This can be replaced by applications.
     *
     */
    class LMView extends LinearLayout {

        public LMView(Context context) {
            super(context);

            // The cell's elements stack vertically in the order they were added.
            setOrientation(LinearLayout.VERTICAL);

            // This is the enclosing FormTableColumn's getElements; LinearLayout has no such
            // method.
            List elements = getElements();

            for (FormElement element : (List<FormElement>) elements) {

                // If the element is visible, add it to the layout.
                if (element.isVisible()) {
                    // Hidden elements get no view but stay in the element list, so their values
                    // are still part of the model.
                    addView(element.getView(context, this));
                }
            }
        }
    }
}
