package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Map;
import java.util.Observable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;

/**
 * Represents the base class of the form element classes.
 */
public abstract class FormElement extends Observable implements Parcelable{


    protected FormElement() {
    }

    /**
     * Reverts the underlying element to its default value
     *
     * @return This form element
     */
    protected FormElement resetValue() {
        /* no op */
        return this;
    }

    /**
     * Finds the array containing the element values and bind it to the corresponding field in the model object.
     *
     * @param values All the values of the form.
     *
     * @return The form element with the values populated.
     */
    public abstract FormElement getValues(Map values);

    /**
     * Creates the view of the element, this method may differ depending on the subclass.
     *
     * @param context The android context.
     * @param container A Layout or ListView object the view becomes attached to.
     *
     * @return The view representing the current form element.
     */
    public abstract View getView(Context context, ViewGroup container);

    /**
     * Whether this form element should be visible or not
     *
     * @return true if the element is to be visible, false otherwise.
     */
    public boolean isVisible() {
        // Elements are visible by default; subclasses can override this to hide themselves.
        return true;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void registerElements() {
        /* no op */
    }

    /**
     * Stores the form element values in the model object.
     *
     * @return The form element with the values populated.
     */
    public abstract FormElement storeValues();

    public static class ElementParser extends ModelParser {
        public ElementParser() {
            super(FormElement.class);
        }

        public FormElement parseFormElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
            FormElement element = null;

            // Accepts any start tag, since null namespace and name match anything. Any other event
            // throws XmlPullParserException.
            xpp.require(XmlPullParser.START_TAG, null, null);

            String name = xpp.getName();
            
            // Each tag gets a new parser of its own type. The tag names are distinct, so the order
            // of checks does not matter.
            if (name.equals("button")) {
                element = (FormElement) new FormButton.ButtonParser().parse(xpp);
            } else if (name.equals("buttongroup")) {
                element = (FormElement) new FormButtonGroup.ButtonGroupParser().parse(xpp);
            } else if (name.equals("choicelist")) {
                element = (FormElement) new FormChoiceList.ChoiceListParser().parse(xpp);
            } else if (name.equals("currentchoice")) {
                element = (FormElement) new FormCurrentChoice.CurrentChoiceParser().parse(xpp);
            } else if (name.equals("text")) {
                element = (FormElement) new FormText.FormTextLoader().parse(xpp);
            } else if (name.equals("textfield")) {
                element = (FormElement) new FormTextField.FormTextFieldLoader().parse(xpp);
            } else if (name.equals("select")) {
                element = (FormElement) new FormSelect.FormSelectParser().parse(xpp);
            } else if (name.equals(FormDateField.TAG)) {
                element = (FormElement) new FormDateField.DateFieldParser().parse(xpp);
            } else if ("fieldgroup".equals(name)) {
                element = (FormElement) new FormFieldGroup.FormFieldGroupParser().parse(xpp);
            } else if ("checkbox".equals(name)) {
                element = (FormElement) new FormCheckBox.CheckBoxParser().parse(xpp);
            }  else if ("radiogroup".equals(name)) {
                element = (FormElement) new FormRadioGroup.FormRadioGroupParser().parse(xpp);
            }  else if ("definitions".equals(name)) {
                element = (FormElement) new FormDefinitionList.DefinitionListParser().parse(xpp);
            } else if ("weblink".equals(name)) {
                element = (FormElement) new FormWebLink.WebLinkParser().parse(xpp);
            } else if ("separator".equals(name)) {
                element = (FormElement) new FormSeparator.FormSeparatorLoader().parse(xpp);
            } else if ("table".equals(name)) {
                element = (FormElement) new FormTable.FormTableLoader().parse(xpp);
            } else if ("webpage".equals(name)) {
                element = (FormElement) new FormWebPage.WebPageParser().parse(xpp);
            } else {
                // An unknown tag is skipped and null is returned, so callers must handle a null
                // element.
                this.skipElement(xpp, name);
            }

            return element;
        }

        @Override
        public Object parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException, ValidationException {
            return parseFormElement(xpp);
        }
    }

    @Override
    public int describeContents() {
        // These parcels carry no file descriptors, so no content flags are set.
        return 0;
    }
}
