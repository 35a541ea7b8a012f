/*
 * Groups FormChoice children under a name and reports the picked choice's id under that name.
 * update is the Observable callback: given a FormChoice that is one of its children, it stores it
 * as selectedChoice. It then runs the optional onchoice ActionList and notifies its own observers
 * with itself. getValues writes name to id only after a choice has been made. Parcel writing and
 * reading share one order: name, action, action list, child count, then children.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ModelParser;
import unnamed.NamedAction;

/**
 * Holds a list of {@code FormChoice} elements.
 *
 */
public class FormChoiceList extends FormGroup implements NamedAction {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormChoiceList createFromParcel(Parcel in) {
            return readFromParcel(in);
        }
        
        @Override
        public FormChoiceList[] newArray(int size) {
            return newTypedArray(size);
        }
        
        public FormChoiceList readFromParcel(Parcel in) {
            final String in_name = in.readString();
            final String in_action = in.readString();
            // A list written as null by writeParcelable comes back as null, which update treats as
            // having no onchoice actions.
            final ActionList in_onChoiceActions= in.readParcelable(ActionList.class.getClassLoader());
            
            final FormChoiceList choiceList = new FormChoiceList(in_name, in_action, in_onChoiceActions);

            final int numberOfChildren = in.readInt();
            for (int i = 0; i < numberOfChildren; i++) {
                // Children are added after construction, in the order they were written.
                choiceList.addElement((FormElement) in.readParcelable(FormElement.class.getClassLoader()));
            }

            return choiceList;
        }

        public FormChoiceList[] newTypedArray(int size) {
            return new FormChoiceList[size];
        }
    };
    
    private static final String logTag = FormChoiceList.class.getName();

    public static class ChoiceListParser extends ModelParser {

        private final FormChoice.ChoiceParser choiceParser = new FormChoice.ChoiceParser();

        public ChoiceListParser() {
            super(FormChoiceList.class);
        }

        protected FormChoiceList parseChoiceList(XmlPullParser xpp)
                throws IOException, XmlPullParserException, ValidationException {
            xpp.require(XmlPullParser.START_TAG, null, "choicelist");

            final String name = xpp.getAttributeValue(null, "name");
            final String action = xpp.getAttributeValue(null, "action");
            
            ActionList onChoiceActions = null;
            
            // Choices are held here until the end tag, because the constructor needs
            // onChoiceActions, which may come after the choices in the XML.
            List<FormChoice> choices = new ArrayList<FormChoice>();
            
            boolean done = false;
            
            while (!done && xpp.next() != XmlPullParser.END_DOCUMENT) {
                switch (xpp.getEventType()) {
                    case XmlPullParser.START_TAG: {
                        final String elementName = xpp.getName();
                        
                        if ("choice".equals(elementName)) {
                            choices.add((FormChoice) choiceParser.parse(xpp));
                        } else if ("onchoice".equals(elementName)) {
                            // Each onchoice element is parsed by a fresh ActionListParser; a later
                            // onchoice replaces an earlier one.
                            onChoiceActions = (ActionList) new ActionList.ActionListParser("onchoice").parse(xpp);
                        } else {
                            skipElement(xpp, elementName);
                        }
                        
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("choicelist")) {
                            done = true;
                        }
                        break;
                }
            }

            // Throws IllegalArgumentException when the name attribute is missing or empty.
            final FormChoiceList choiceList = new FormChoiceList(name, action, onChoiceActions);
            
            for (FormChoice choice : choices) {
                choiceList.addElement(choice);
            }
            
            return choiceList;
        }

        @Override
        protected Object parseElement(XmlPullParser xpp)
                throws IOException, XmlPullParserException, ValidationException {

            return parseChoiceList(xpp);
        }
    }
    
    /**
     * Custom view showing a FormChoiceList as a vertical LinearLayout of its
     * child {@code FormChoice}s.
     */
    class LMView extends LinearLayout {
        public LMView(Context context) {
            super(context);
            
            setOrientation(VERTICAL);
            setPadding(0, 0, 0, 10);
            setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            // Each child supplies its own view, stacked vertically in element order.
            for (FormChoice choice : (List<FormChoice>) getElements()) {
                addView(choice.getView(context, this));
            }
        }
    }

    private final String name;
    private final String action;
    private final ActionList onChoiceActions;
    
    /**
     * Null until update receives one of this list's choices; afterwards it keeps the most recent
     * one.
     */
    private FormChoice selectedChoice;
    
    public FormChoiceList(String name, String action, ActionList onChoiceActions) {
        this.name = name;
        this.action = action;
        this.onChoiceActions = onChoiceActions;
        
        validateName();
    }
    
    /**
     * Validates this {@code FormChoiceList} by checking its {@code name} is not null or empty.
     */
    private void validateName() {
        // Rejects an empty name as well as null, despite the message wording.
        if (name == null || name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null");
        }
    }
    
    /**
     * Executes the onChoice action.
     */
    private void executeOnChoice() {
        // An ActionException is swallowed, so a failing action still lets update finish and notify
        // observers.
        try {
            onChoiceActions.execute(Form.getManagers(), Form.getController());
        } catch (ActionException e) {
            // ignored
        }
    }
    
    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getName() {
        return name;
    }
    
    public ActionList getOnChoiceActions() {
        return onChoiceActions;
    }

    @Override
    public FormChoiceList getValues(Map values) {
        // Example: with name "color" and a chosen choice whose id is "red", the map receives
        // "color" to "red". With nothing chosen, the map is left untouched.
        if (selectedChoice != null) {
            values.put(name, selectedChoice.getId());
        }
        
        return this;
    }

    @Override
    public View getView(Context context, ViewGroup container) {
        return new LMView(context);
    }

    @Override
    public FormGroup storeValues() {
        return this;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof FormChoice) {
            FormChoice choice = (FormChoice) data;
            // A choice that is not among this list's children leaves the current selection as it
            // was.
            if (getElements().contains(choice)) {
                selectedChoice = choice;
            }
        }
        
        // run the onChoice action
        if (onChoiceActions != null) {
            executeOnChoice();
        }
        
        // setChanged must come first, or notifyObservers will not reach any observer.
        setChanged();
        notifyObservers(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(action);
        // Written between action and the child count, matching where the CREATOR reads it.
        dest.writeParcelable(onChoiceActions, flags);

        final List<FormChoice> children = getElements();
        dest.writeInt(children.size());
        for (FormChoice child : children) {
            dest.writeParcelable(child, flags);
        }
    }
}
