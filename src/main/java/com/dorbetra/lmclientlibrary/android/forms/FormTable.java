package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

/**
 * A form element table.
 *
 */
public class FormTable extends FormGroup {

    /**
     * Construct a new table form element.
     */
    protected FormTable() {
        super();
    }

    /**
     * Get a view that displays this element and allows for reading user input related to it.
     * Tables do not support manual layout inflation.
     * @param context The layout context
     * @param parentLayout The layout that will parent the view
     * @return A view with which a user may provide input.
     */
    @Override
    public View getView(Context context, ViewGroup parentLayout) {
        // A new view is built on every call from the rows held at that moment.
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
        public FormTable createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public FormTable[] newArray(int size) {
            return new FormTable[size];
        }

        /**
         * Read the internal state of the specified parcel, and return a
         * new FormTable object instance.
         * @param parcel The parcel from which to read internal state.
         * @return A new FormTable object instance.
         */
        private FormTable readFromParcel(Parcel parcel) {

            // This mirrors writeToParcel: a row count followed by that many parcelables.
            FormTable table = new FormTable();

            // Every row in the table.
            int rowCount = parcel.readInt();
            // A count of 0 gives an empty table.
            for (int i = 0; i < rowCount; i++) {
                // The row class loader lets readParcelable resolve FormTableRow's CREATOR.
                table.addElement((FormElement) parcel.readParcelable(FormTableRow.class.getClassLoader()));
            }

            return table;
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // Write every row.
        List elements = getElements();
        // The count must come first because readFromParcel reads it to know how many rows follow.
        parcel.writeInt(elements.size());
        // Every element is cast to FormTableRow. Anything else added to a table throws
        // ClassCastException here.
        for (FormTableRow row : (List<FormTableRow>) elements) {
            parcel.writeParcelable(row, flags);
        }
    }

    /**
     * A form table model loader.
     *
     */
    public static class FormTableLoader extends ModelParser<FormTable> {

        private final FormTableRow.FormTableRowLoader rowLoader = new FormTableRow.FormTableRowLoader();

        public FormTableLoader() {
            super(FormTable.class);
        }

        /**
         * Parse the Xml into a {@link FormTable}
         * @param parser contains models in the form of Xml
         * @return {@link FormTable} parsed from the Xml by parser
         */
        protected FormTable parseTable(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // This throws unless the parser sits on a table start tag.
            parser.require(XmlPullParser.START_TAG, null, "table");

            FormTable table = new FormTable();

            boolean done = false;
            // The loop stops at the table's closing tag, or at end of document if that tag is
            // missing. Text events are ignored.
            while (!done && (parser.next() != XmlPullParser.END_DOCUMENT)) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        // Every child start tag is handed to the row loader, whose parseRow
                        // requires a tr tag. A table with no children yields no rows.
                        table.addElement((FormElement) rowLoader.parse(parser));
                        break;
                    case XmlPullParser.END_TAG:
                        if ("table".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
            }

            return table;
        }

        @Override
        protected FormTable parseElement(XmlPullParser reader) throws IOException, XmlPullParserException, ValidationException {
            return parseTable(reader);
        }
    }

    /**
     * A default implementation of a table viewer.
     * This can be replaced by applications.
     *
     */
    class LMView extends TableLayout {

        public LMView(Context context) {
            super(context);

            // LayoutParams here resolves to TableLayout's nested class, since LMView extends
            // TableLayout.
            LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(lParams);
            setPadding(0, 5, 0, 5);
            // Columns grow to share the full width of the table.
            setStretchAllColumns(true);
            // Only the second column (index 1) may shrink, so its long content wraps instead of
            // widening the table.
            setColumnShrinkable(1, true);

            // This is the enclosing FormTable's getElements; TableLayout has no such method.
            List elements = getElements();

            for (FormTableRow row : (List<FormTableRow>) elements) {

                // Add the view to the layout
                addView(row.getView(context, this));
            }
        }
    }
}
