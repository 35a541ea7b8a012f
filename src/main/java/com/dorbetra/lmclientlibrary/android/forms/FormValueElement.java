package com.dorbetra.lmclientlibrary.android.forms;

import java.util.Map;

public abstract class FormValueElement extends FormNamedElement {
    
	public FormValueElement(String name) {
		super(name);
	}
	
	protected abstract String getValue();

	@Override
	public FormValueElement getValues(Map values) {
		// Puts this element's value under its name, replacing any earlier value stored with that
		// name. Like the other elements, a null value (an unchecked checkbox without an unchecked
		// value) puts nothing.
		if (getValue() != null) {
			values.put(getName(), getValue());
		}
		return this;
	}

	@Override
	public FormValueElement storeValues() {
		return snapshot();
	}
	
	protected abstract FormValueElement snapshot();
}
