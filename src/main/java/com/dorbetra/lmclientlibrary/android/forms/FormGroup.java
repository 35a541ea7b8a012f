/*
 * Base for form elements made of child elements: it keeps an ordered list of children, passes
 * getValues, storeValues and registerElements to each in list order, and relays each child's
 * observer notifications to its own observers.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class FormGroup extends FormElement implements Observer {

    private final List elements = new ArrayList();


    protected List getElements() {
        return this.elements;
    }

    /**
     * Null is refused and returns false.
     */
    protected boolean addElement(FormElement element) {
        return element != null && this.elements.add(element);
    }


    @SuppressWarnings("unchecked")
    @Override
    public FormGroup getValues(Map valueMap) {
        for (FormElement element : (List<FormElement>) this.getElements()) {
            element.getValues(valueMap);
        }
        return this;
    }


    /**
     * Clearing a child's observers first leaves this group as its only observer, so repeated
     * registration never duplicates notifications.
     */
    @Override
    public void registerElements() {
        for (FormElement element : (List<FormElement>) this.getElements()) {
            element.registerElements();

            element.deleteObservers();
            element.addObserver(this);
        }
    }

    @Override
    public FormGroup storeValues() {
        for (FormElement element : (List<FormElement>) this.getElements()) {
            element.storeValues();
        }

        return this;
    }

    /**
     * Relays only notifications that come from form elements, passing the same data upward.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FormElement) {
            this.setChanged();
            this.notifyObservers(data);
        }
    }

}
