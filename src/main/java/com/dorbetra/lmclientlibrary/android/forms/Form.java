package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbetra.lmclientlibrary.android.ConversationActivity;
import com.dorbetra.lmclientlibrary.android.ConversationStep;
import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ManagerHub;
import unnamed.Messages;
import unnamed.ModelParser;
import unnamed.NamedAction;

/**
 * Data model for a form.
 *
 * This class deals with parsing form data and keeping user input (the form
 * values in other words).
 *
 */
public class Form implements ConversationStep, Observer {
    
	/**
	 * The parser for converting from XML to a Form object.
	 */
    public static class FormParser extends ModelParser {

        /**
         * One element parser is reused for every child tag of this form.
         */
        private final FormElement.ElementParser elementParser = new FormElement.ElementParser();

        public FormParser() {
            super(Form.class);
        }
        
        /**
         * Parse contents of "form" XML element.
         *
         * @param parser
         * @return A Form object
         * @throws java.io.IOException
         * @throws org.xmlpull.v1.XmlPullParserException
         * @throws ValidationException
         */
        protected Form parseForm(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            // Accepts a start tag of any name. The loop below ends only at a closing "form" tag or
            // at end of document.
            parser.require(XmlPullParser.START_TAG, null, null);
            // Missing attributes come back as null and are stored as null.
            String layoutClass = parser.getAttributeValue(null, "layoutClass");
            String title = parser.getAttributeValue(null, "title");
            String subTitle = parser.getAttributeValue(null, "subtitle");
            String action = parser.getAttributeValue(null, "action");
            
            // Stays null when there is no ondisplay child. If several appear, the last one wins.
            ActionList onDisplayActions = null;
            
            List elements = new ArrayList();

            boolean done = false;
            // Also stops at end of document, so a truncated form still returns the elements read
            // so far.
            while(!done && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch(parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("ondisplay".equals(tag)) {
                            ActionList.ActionListParser actionsParser = new ActionList.ActionListParser("ondisplay");
                            onDisplayActions = (ActionList) actionsParser.parse(parser);
                        } else {
                            // Every child other than ondisplay goes to the element parser; a null
                            // result is dropped.
                            FormElement element = (FormElement) this.elementParser.parse(parser);
                            if (element != null) {
                                elements.add(element);
                            }
                        }
                        break;
                    // Other end tags are stepped over; only the form's closing tag ends the loop.
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals(Form.TYPE)) {
                            done = true;
                        }
                }
            }
            return new Form(
                    layoutClass,
                    title,
                    subTitle,
                    action,
                    onDisplayActions,
                    elements
                    );
         }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseForm(parser);
        }

    }

	/**
	 * A custom LinearLayout for the form. This class updates the view of the form in the "conversation view".
	 */
    class LMView extends LinearLayout {
        /**
         * Needs setCurrentManagers to have been called, since getManagers() is dereferenced here.
         * Both resource flags default to true.
         */
        public LMView(Context context) {
            super(context);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(p);
            setOrientation(VERTICAL);
            
            // Apply the default form content padding for convenience.
            boolean magicPadding = getManagers().getBooleanResourceOrDefault(context, "form_content_magic_padding", true);
            // Padding is in pixels, 10 on each side.
            if (magicPadding) {
                this.setPadding(10, 10, 10, 10);
            }
            
            // Treat error text fields differently, gather them together.
            boolean tailErrors = getManagers().getBooleanResourceOrDefault(context, "tail_error_messages", true);
            // With tailErrors, FormText elements of type "error" are held back here. They are
            // appended after all other views, keeping their relative order.
            ArrayList<FormText> errors = new ArrayList<FormText>();
            
            // Add all the views for all form elements.
            for (FormElement element : (List<FormElement>) Form.this.elements) {
                // Hidden elements get no view at all.
                if (!element.isVisible()) {
                    continue;
                }
                if (element instanceof FormButtonGroup && ((FormButtonGroup)element).isAlignBottom()) {
                    continue; // bottom-aligned buttons are provided by getBottomButtonViews
                }
                
                // Separate error messages to the end of list maybe.
                if (tailErrors && (element instanceof FormText)) {
                    String elementType = ((FormText)element).getType();
                    // Case-sensitive: only the exact type "error" is moved to the end.
                    if (elementType != null && elementType.equals("error")) {
                        errors.add((FormText)element);
                        continue;
                    }
                }
                
                addView(element.getView(context, this));
            }
            
            // Add the trailing error message(s).
            if (tailErrors && !errors.isEmpty()) {
                for (FormText error : errors) {
                    addView(error.getView(context, this));
                }
            }

        }
    }

	/**
	 * A callback interface for notification of selected actions on elements in the form.
	 */
    public interface Callback {
    	/**
    	 * All three methods receive the form itself as the first argument.
    	 */
    	public void onNamedAction(Form form, NamedAction element);
    	public void onClear(Form form, FormButton clearButton);
    	public void onExit(Form form, FormButton exitButton);
    }

    /** Form type identifier */
    public static final String TYPE = "form";
    
    /**
     * Reads fields in the order writeToParcel writes them: four strings, the ondisplay actions,
     * the element count, then each element.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Form fromParcel(Parcel in) {
            String layoutClass = in.readString();
            String title = in.readString();
            String subTitle = in.readString();
            String action = in.readString();
            
            ActionList onDisplayActions = in.readParcelable(ActionList.class.getClassLoader());

            List elements = new ArrayList();
            final int max = in.readInt();
            for (int i = 0; i < max; ++i) {
                // Elements are restored with this class's loader, so element classes must be
                // loadable by it.
                elements.add(in.readParcelable(Form.class.getClassLoader()));
            }
            return new Form(
                    layoutClass,
                    title,
                    subTitle,
                    action,
                    onDisplayActions,
                    elements
                    );
        }

        public Form[] newFormArray(int size) {
            return new Form[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newFormArray(size);
        }
    };

	/**
	 * Static, so one hub is shared by every form and element. It must be set through
	 * setCurrentManagers before any view is built.
	 */
	private static ManagerHub managers;
	
	/**
	 * Static and shared. It stays null until setCurrentConversationActivityController is called.
	 */
	private static ConversationActivity.ActionCallbacks controller;

    /**
     * Pale red, RGB (255, 128, 128); errorColor is pure red.
     */
    protected static final int lightErrorColor = Color.rgb(0xff, 0x80, 0x80);
    protected static final int errorColor = Color.rgb(0xff, 0x00, 0x00);
	
	/**
	 * Translate the parameter string key into a string in the language for the
	 * application.
	 * 
	 * @param key The untranslated text
	 * @return Translated text when available or untranslated text
	 */
	protected static String getLocalizedString(String key) {
		return Messages.translate(getManagers().getApplicationContext(), key);
	}

	/** 
	 * Get the current managers.
	 * 
	 * This method is intended to be used normally only from
	 * within the form/dialog classes / library.
	 *  
	 * @return Current managers
	 */
	public static ManagerHub getManagers() {
		// Null until setCurrentManagers has been called.
		return managers;
	}

	/**
	 * Get the activity controller for the current conversation when applicable.
	 *  
	 * @return Current controller or null
	 */
	protected static ConversationActivity.ActionCallbacks getController() {
		return controller;
	}

	private final String layoutClass;

	private final String title;

	private final String subtitle;

	private final ActionList onDisplayActions;
	
	private final List elements;
	private final String action;

	private Callback callback;

    /**
     * Construct a form data model with the parameters.
     * @param layoutClass
     * @param title
     * @param subtitle
     * @param action
     * @param onDisplayActions
     * @param elements
     */
    public Form(String layoutClass, String title, String subtitle, String action, ActionList onDisplayActions, List elements) {
        super();
        this.layoutClass = layoutClass;
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
        this.onDisplayActions = onDisplayActions;
        // The list is kept by reference, so later changes to it show up in this form.
        this.elements = elements;
        validateElements();
    }

    private void validateElements() {
        // Only null is rejected; an empty list is a valid form with no elements.
        if (this.elements == null) {
            throw new IllegalArgumentException("Elements can't be null");
        }
    }
	
	/**
	 * Each element adds its own entries to one shared map, in list order.
	 */
	private Map getValues() {
		Map values = new HashMap();
		for (FormElement e: (List<FormElement>) this.elements) {
			e.getValues(values);
		}
		return values;
	}
	
	/**
	 * Store the controller of the current conversation activity, used by
	 * actions that need one.
	 * 
	 * @param controller Controller, not null
	 */
    public static void setCurrentConversationActivityController(ConversationActivity.ActionCallbacks controller) {
    	if (controller == null) throw new IllegalArgumentException("Argument cannot be null");
		Form.controller = controller;
	}
	
    /**
     * Store the managers used by the form classes.
     * 
     * @param managers Managers, not null
     */
	public static void setCurrentManagers(ManagerHub managers) {
		if (managers == null) throw new IllegalArgumentException("Arguments cannot be null");
		Form.managers = managers;
	}
	
	protected Form onNamedAction(NamedAction selected) {
		if (callback != null) {
			callback.onNamedAction(this, selected);
		}

    	return this;
	}

	protected Form onClearButton(FormButton clearButton) {
		// Values are reset before the callback runs, so onClear sees the cleared form.
		for (FormElement e : (List<FormElement>)elements) {
			e.resetValue();
		}
		
		if (callback != null) {
			callback.onClear(this, clearButton);
		}
		return this;
	}

	protected Form onExitButton(FormButton exitButton) {
		// Without a callback, exit buttons do nothing.
		if(callback == null) {
    		return this;
    	}
		
		callback.onExit(this, exitButton);
		return this;
	}
	
	/** @see android.os.Parcelable#describeContents() */
	public int describeContents() {
		return 0;
	}

	/** @return the "action" attribute of the form. */
	public String getAction() {
		return this.action;
	}

	/** @return a list of View elements for the buttons on the bottom of the form */
	public List getBottomButtonViews(Context context, ViewGroup parent) {
    	// Returns only visible bottom-aligned button groups, in element order. These are exactly
    	// the groups LMView leaves out.
    	List containers = new ArrayList();

    	for (FormElement e: (List<FormElement>) this.elements) {
    		if (e.isVisible() && e instanceof FormButtonGroup && ((FormButtonGroup) e).isAlignBottom()) {
    			containers.add(((FormButtonGroup) e).getView(context, parent));
    		}
    	}

		return containers;
	}

	/** @return the "layoutClass" attribute of the form. */
	public String getLayoutClass() {
		return this.layoutClass;
	}

	/** @return the &lt;ondisplay&gt; element of the form. An ActionList with all the actions to execute when the form is displayed. */
	public ActionList getOnDisplayActions() {
		return this.onDisplayActions;
	}

	/**
	 * Get a map suitable for submitting. 
	 * 
	 * @param submit Element to use as submit button
	 * @return A map containing the POST values taken from form 
	 */
	public Map getSubmitValues(NamedAction submit) {
		if (submit == null) throw new IllegalArgumentException("Submit element can't be null");
		
		Map submitvalues = getValues();
		// Set after the element values, so it replaces any element entry named "action". The
		// button's action wins; otherwise the form's is used, which may be null.
		submitvalues.put("action", submit.getAction() == null ? this.action : submit.getAction());
		String submitName = submit.getName();
		// A null or empty name adds no "submit" entry.
		if (submitName != null && submitName.length() >= 1) {
			submitvalues.put("submit", submitName);
		}

		return submitvalues;
	}

	/** @return a String containing the subtitle of the form from the model */
	public String getSubtitle() {
		return this.subtitle;
	}

	/** @return a String containing the title of the form from the model */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Get me a suitable view. 
	 * 
	 * Implementation from ConversationStep. The context parameter
	 * is used for various things like getting resources, context
	 * specific preferences etc.
	 * 
	 * @param context Activity or other context for suitable views
	 */
	public View getView(Context context) {
    	return new LMView(context);
    }
    
	/**
	 * Removing observers first keeps repeated calls from registering this form twice. It also
	 * drops any other observer on the element.
	 */
	public void registerElements() {
    	for (FormElement e: (List<FormElement>) this.elements) {
    		e.registerElements();
        	e.deleteObservers();
        	e.addObserver(this);
    	}
    }

    /**
     * Set a callback to monitor the user input of the form.
     *
     * @param callback
     * @return The Form object (intended for stringing with other methods).
     */
    public Form setCallback(Callback callback) {
    	this.callback = callback;
        return this;
    }
    
    /** Stores the values of all form elements. */
	public Form storeValues() {
    	for (FormElement e: (List<FormElement>) this.elements) {
    		e.storeValues();
    	}
    	return this;
	}

    @Override
	public void update(Observable observable, Object data) {
		// Button types are compared case-insensitively. "execute" buttons cause nothing here,
		// while untyped or other-typed buttons become named actions.
		if (data instanceof FormButton) {
			FormButton button = (FormButton)data;
			String buttonType = button.getType();
			
			if (buttonType != null && "clear".equals(buttonType.toLowerCase())) {
				onClearButton(button);
			} else if (buttonType != null && "exit".equals(buttonType.toLowerCase())) {
				onExitButton(button);
			} else if (buttonType == null || !"execute".equals(buttonType.toLowerCase())) {
				// Any other button except "execute" is passed on as a named action.
				onNamedAction(button);
			}
		} else if (data instanceof NamedAction) {
			onNamedAction((NamedAction)data);
		}
	}

	/** @see android.os.Parcelable#writeToParcel(Parcel, int) */
	public void writeToParcel(Parcel out, int flags) {
		// Order must match CREATOR.fromParcel; a change here needs the same change there.
		out.writeString(this.layoutClass);
    	out.writeString(this.title);
    	out.writeString(this.subtitle);
    	out.writeString(this.action);
    	out.writeParcelable(this.onDisplayActions, flags);
    	
    	// The count comes before the elements so the reader knows how many to read.
    	out.writeInt(this.elements.size());
    	for (FormElement e: (List<FormElement>) this.elements) {
    	    out.writeParcelable(e, flags);
    	}
	}
}
