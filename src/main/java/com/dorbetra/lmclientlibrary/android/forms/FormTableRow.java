package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

/**
 * A form table row, which contains columns.
 *
 */
public class FormTableRow extends FormGroup {

    /**
     * Construct a new table row form element that will house columns.
     */
    protected FormTableRow() {
        super();
    }

    /**
     * Get a view that displays this element and allows for reading user input related to it.
     * Table rows do not support manual layout inflation.
     * @param context The layout context
     * @param parentLayout The layout that will parent the view
     * @return A view with which a user may provide input.
     */
    @Override
    public View getView(Context context, ViewGroup parentLayout) {
        // A new view is built on every call from the current columns.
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
        public FormTableRow createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public FormTableRow[] newArray(int size) {
            return new FormTableRow[size];
        }

        /**
         * Read the internal state of the specified parcel, and return a
         * new FormTableRow object instance.
         * @param parcel The parcel from which to read internal state.
         * @return A new FormTableRow object instance.
         */
        private FormTableRow readFromParcel(Parcel parcel) {

            // This mirrors writeToParcel: a column count followed by that many parcelables.
            FormTableRow row = new FormTableRow();

            // Every column in the row.
            int columnCount = parcel.readInt();
            // A count of 0 gives an empty row.
            for (int i = 0; i < columnCount; i++) {
                // The column class loader lets readParcelable resolve FormTableColumn's CREATOR.
                row.addElement((FormElement) parcel.readParcelable(FormTableColumn.class.getClassLoader()));
            }

            return row;
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // Write every column.
        List elements = getElements();
        // The count must precede the columns, because readFromParcel reads it first.
        parcel.writeInt(elements.size());
        // Every element is cast to FormTableColumn. Anything else in a row throws
        // ClassCastException here.
        for (FormTableColumn column : (List<FormTableColumn>) elements) {
            parcel.writeParcelable(column, flags);
        }
    }

    /**
     * A form table row model loader.
     *
     */
    public static class FormTableRowLoader extends ModelParser<FormTableRow> {

        private final FormTableColumn.FormTableColumnLoader columnLoader = new FormTableColumn.FormTableColumnLoader();

        public FormTableRowLoader() {
            super(FormTableRow.class);
        }

        /**
         * Parse the Xml into a {@link FormTableRow}
         * @param parser contains models in the form of Xml
         * @return {@link FormTableRow} parsed from the Xml by parser
         */
        protected FormTableRow parseRow(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // This throws unless the parser sits on a tr start tag.
            parser.require(XmlPullParser.START_TAG, null, "tr");

            FormTableRow row = new FormTableRow();

            boolean done = false;
            // The loop stops at the closing tr, or at end of document if that tag is missing.
            while (!done && (parser.next() != XmlPullParser.END_DOCUMENT)) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        // Each child start tag goes to the column loader, whose parseColumn
                        // requires a td tag.
                        row.addElement((FormElement) columnLoader.parse(parser));
                        break;
                    case XmlPullParser.END_TAG:
                        if ("tr".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            return row;
        }

        @Override
        protected FormTableRow parseElement(XmlPullParser reader) throws IOException, XmlPullParserException, ValidationException {
            return parseRow(reader);
        }
    }

    /**
     * A default implementation of a row view.
     * This can be replaced by applications.
     *
     */
    public class LMView extends TableRow {

        public LMView(Context context) {
            super(context);

            // This is the enclosing FormTableRow's getElements; TableRow has no such method.
            List elements = getElements();

            // Each column becomes one cell, in order, so column index 1 in the table is the second
            // column listed here.
            for (FormTableColumn column : (List<FormTableColumn>) elements) {

                // Add the view to the layout
                addView(column.getView(context, this));
            }
        }
    }
}
