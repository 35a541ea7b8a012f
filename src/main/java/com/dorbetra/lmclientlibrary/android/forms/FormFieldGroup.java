/*
 * Lays out a group of form elements as a three-column table of label, field and help button, and
 * carries the group through parcels and XML. FormGroup keeps the element list; the inner table
 * view walks it once when built, skips hidden elements and picks a row builder by type: buttons
 * fill the full width, FormViewFactory elements get a label/field/help row, and any other element
 * is added with its own view. The parcel reader and the XML parser both rebuild the group by
 * calling addElement for each child in turn, so element order in the stream becomes row order on
 * screen.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.FormViewFactory;
import unnamed.HelpTextProvider;
import unnamed.ModelParser;

public class FormFieldGroup extends FormGroup {

    /**
     * Builds a new table view on every call from the element list as it stands then, so elements
     * added later appear only in views built after that.
     */
    @Override
    public View getView(Context context, ViewGroup viewGroup) {
        return new LMView(context, viewGroup);
    }


    /**
     * Protected so that instances come from the parcel creator or the XML parser below.
     */
    protected FormFieldGroup() {
        super();
    }



    /**
     * Table whose column 1, the field column, stretches and shrinks to take the width left over by
     * the label column 0 and the help column 2.
     */
    class LMView extends TableLayout {
        public LMView(Context context, ViewGroup viewGroup) {
            super(context);

            this.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.setColumnShrinkable(1, true);
            this.setColumnStretchable(1, true);

            // Raw list cast; entries can only arrive through addElement, which takes FormElement.
            for (final FormElement element : (List<FormElement>) FormFieldGroup.this.getElements()) {
                // An invisible element produces no row at all, not an empty one.
                if (element.isVisible() == false) continue;

                // FormButton is tested first, so a button that also implements FormViewFactory
                // still gets a full-width row.
                if (element instanceof FormButton) {
                    this.addButtonRow(context, (FormButton) element, this);
                } else if (element instanceof FormViewFactory) {
                    this.addLabeledRow(context, viewGroup, (FormViewFactory) element);
                } else {
                    this.addElementRow(context, element, this);
                }
            }
        }

        /**
         * Every row covers three columns. The span starts at 2 for label and field and drops to 1
         * when a label exists; the help branch gives the field that span and the help button the
         * last column, while the plain branch adds one so the field also covers the help column.
         * Example: label and help give 1+1+1, label only 1+2, help only 2+1, neither 3.
         */
        private void addLabeledRow(Context context, ViewGroup viewGroup, FormViewFactory elementView) {
            TableRow tableRow = new TableRow(context);
            tableRow.setGravity(Gravity.CENTER_VERTICAL);

            // The field spans the label column too when there is no label
            int span = 2;
            View labelView = elementView.getLabelView(context, viewGroup);

            if (labelView != null) {
                span--;

                // Five extra pixels of right padding keep the label text off the field.
                labelView.setPadding(
                    labelView.getPaddingLeft(),
                    labelView.getPaddingTop(),
                    labelView.getPaddingRight() + 5,
                    labelView.getPaddingBottom());

                tableRow.addView(labelView);
            }

            // A help button is added only when the element provides help and its text is non-null;
            // a provider whose text is null falls through to the wider-field branch.
            if (elementView instanceof HelpTextProvider &&
                ((HelpTextProvider) elementView).getHelpText() != null) {
                View helpView = new HelpTextProvider.HelpButtonFactory((HelpTextProvider) elementView).createHelpView(context);

                TableRow.LayoutParams fieldViewLayoutParams =
                    new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                fieldViewLayoutParams.span = span;

                tableRow.addView(elementView.getFieldView(context, viewGroup), fieldViewLayoutParams);

                tableRow.addView(
                    helpView,
                    new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                TableRow.LayoutParams fieldViewLayoutParams =
                    new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                fieldViewLayoutParams.span = span + 1;

                // The resource flag is read for each row; when true the field is wrapped in a
                // LinearLayout at wrap_content, so it keeps its natural width instead of filling
                // the spanned cells.
                if (Form.getManagers().getBooleanResourceOrDefault(context, "form_wrap_single_fieldgroup_elements", false)) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.addView(
                        elementView.getFieldView(context, viewGroup),
                        new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

                    tableRow.addView(linearLayout, fieldViewLayoutParams);
                } else {
                    tableRow.addView(elementView.getFieldView(context, viewGroup), fieldViewLayoutParams);
                }
            }

            this.addView(tableRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * The button spans all three columns, so it takes the full table width.
         */
        private void addButtonRow(final Context context, FormButton button, final ViewGroup viewGroup) {
            TableRow tableRow = new TableRow(context);

            TableRow.LayoutParams buttonViewLayoutParams =
                new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonViewLayoutParams.span = 3;
            tableRow.addView(button.getView(context, viewGroup), buttonViewLayoutParams);

            this.addView(tableRow);
        }

        /**
         * Elements that are not FormViewFactory are added straight to the table without a
         * TableRow; with help text the element view and the help button become two separate
         * children, otherwise the element view alone spans three columns.
         */
        private void addElementRow(final Context context, FormElement element, final ViewGroup viewGroup) {
            if (element instanceof HelpTextProvider &&
                ((HelpTextProvider) element).getHelpText() != null) {
                this.addView(element.getView(context, viewGroup), new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TableRow.LayoutParams helpButtonLayoutParams = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                helpButtonLayoutParams.span = 2;

                View button = new HelpTextProvider.HelpButtonFactory((HelpTextProvider) element).createHelpView(context);
                this.addView(button, helpButtonLayoutParams);
            } else {
                TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                rowLayoutParams.span = 3;

                this.addView(element.getView(context, viewGroup), rowLayoutParams);
            }
        }
    }


    /**
     * Writes the element count and then each element as a Parcelable; CREATOR reads them back in
     * this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        List<FormElement> elements = this.getElements();
        dest.writeInt(elements.size());
        for (FormElement element : elements) {
            dest.writeParcelable(element, flags);
        }
    }

    /**
     * Rebuilds a group from the count and elements written by writeToParcel, loading each element
     * with FormElement's class loader.
     */
    public static final Parcelable.Creator CREATOR =
        new Parcelable.Creator() {
            public FormFieldGroup createGroup(Parcel source) {
                FormFieldGroup group = new FormFieldGroup();

                final int elementscount = source.readInt();
                for (int i = 0; i < elementscount; i++) {
                    // addElement drops null, so a null entry shrinks the group instead of failing.
                    group.addElement((FormElement) source.readParcelable(FormElement.class.getClassLoader()));
                }

                return group;
            }

            public FormFieldGroup[] newGroupArray(int size) {
                return new FormFieldGroup[size];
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

    /**
     * Parses a fieldgroup tag into a FormFieldGroup, handing each child start tag to a
     * FormElement.ElementParser.
     */
    public static class FormFieldGroupParser extends ModelParser {
        private final FormElement.ElementParser elementParser = new FormElement.ElementParser();

        public FormFieldGroupParser() {
            super(FormFieldGroup.class);
        }

        protected FormFieldGroup parseFieldGroup(XmlPullParser parser)
            throws IOException, XmlPullParserException, ValidationException {

            // The parser must be on the fieldgroup start tag; require throws
            // XmlPullParserException otherwise.
            parser.require(XmlPullParser.START_TAG, null, "fieldgroup");

            final FormFieldGroup group = new FormFieldGroup();
            boolean done = false;
            // Loops until the closing fieldgroup tag or the end of the document; a truncated
            // document returns the elements read so far.
            while (done == false && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        // Every child start tag, whatever its name, goes to the element parser; a
                        // null result is dropped by addElement.
                        FormElement element = (FormElement) this.elementParser.parse(parser);
                        group.addElement(element);
                        break;

                    case XmlPullParser.END_TAG:
                        if ("fieldgroup".equals(parser.getName())) {
                            done = true;
                        }

                    default:
                        break;
                }
            }

            return group;
        }

        @Override
        protected Object parseElement(XmlPullParser parser)
            throws IOException, XmlPullParserException, ValidationException {

            return this.parseFieldGroup(parser);
        }
    }
}
