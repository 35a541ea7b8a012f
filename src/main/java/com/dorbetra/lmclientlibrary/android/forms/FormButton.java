/*
 * Models a form button read from a "button" XML element and turns it into an Android view.
 * ButtonParser reads the attributes and an optional onclick action list into a FormButton. getView
 * and its variants inflate a layout resource chosen by the render style when one exists, otherwise
 * they build the built-in LMView. The click paths shown lead to performClick, which runs the
 * onclick actions with the managers and controller stored statically in Form and then notifies
 * observers, so a Form registered as observer can react by button type. Form.setCurrentManagers
 * must be called first, since building a view reads Form.getManagers() without a null check.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.NamedAction;
import unnamed.ViewSpec;
import unnamed.XmlUtil;

/**
 * Data model for form button.
 */
public class FormButton extends FormNamedElement implements NamedAction {

	private static final String CLASS_NAME = FormButton.class.getName();

	/**
	 * An XmlPullParser for creating FormButton objects from parsed XML data.
	 */
    public static class ButtonParser extends ModelParser {

        public ButtonParser() {
            super(FormButton.class);
        }

        /**
         * Reads every attribute first, then walks child events until the closing button tag; a
         * missing "default" attribute reaches XmlUtil.parseBoolean as null.
         */
        protected FormButton parseButton(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            parser.require(XmlPullParser.START_TAG, null, FormButton.TAG);
            String action = null;
            String name = FormNamedElement.readNameAttribute(parser);
            String label = parser.getAttributeValue(null, "label");
            String type = parser.getAttributeValue(null, "type");
            action = parser.getAttributeValue(null, "action");
            String render = parser.getAttributeValue(null, "render");
            String align = parser.getAttributeValue(null, "align");
            boolean isDefault = XmlUtil.parseBoolean(parser.getAttributeValue(null, "default"));
            ActionList onClickActionList = null;
            boolean done = false;
            while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // Only an onclick child is kept, and if several appear the last one parsed
                        // wins; any other child element goes to skipElement.
                        if ("onclick".equals(tag)) {
                        	ActionList.ActionListParser actionsParser = new ActionList.ActionListParser("onclick");
                        	onClickActionList = (ActionList) actionsParser.parse(parser);
                        } else {
                            skipElement(parser, tag);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The loop ends on the button's own end tag, or at END_DOCUMENT, in which
                        // case the button is still built from what was read so far.
                        if (parser.getName().equals(FormButton.TAG)) {
                            done = true;
                        }
                        break;
                }
            }
            // The constructor throws IllegalArgumentException when the label attribute is missing
            // or empty, and that exception leaves parseButton uncaught.
            return new FormButton(name, label, type, action, render, align, isDefault, onClickActionList);
        }

        @Override
        protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseButton(parser);
        }

    }

	/**
	 * A default Button for rendering a FormButton.
	 */
	class LMView extends Button {
        public LMView(Context context) {
            super(context);

    		ManagerHub managers = Form.getManagers();
    		
        	setText(label);

    		// A link-style button drops its background and looks like text: blue, 10 pixels of
    		// bottom padding, and underlined unless the form_button_underline_links boolean
    		// resource is false.
    		if (isLinkStyle()) {
    			setBackgroundDrawable(null);
    			setPadding(0, 0, 0, 10);
    			setTextColor(Color.BLUE);

    			boolean underline = managers.getBooleanResourceOrDefault(context, "form_button_underline_links", true);
    			if (underline) {
    				// Underline the link
    				SpannableString link = new SpannableString(label);
    				link.setSpan(new UnderlineSpan(), 0, link.length(), 0);
    				setText(link, BufferType.SPANNABLE);
    			}
    		}

        	// Alignment ignores case: "Right" gives right gravity, while null or any unknown value
        	// centres the text.
        	if ("left".equalsIgnoreCase(align)) {
        		setGravity(Gravity.LEFT);
        	} else if ("right".equalsIgnoreCase(align)) {
        		setGravity(Gravity.RIGHT);
        	} else {
        		setGravity(Gravity.CENTER_HORIZONTAL);
        	}

            setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                	// A clicked link turns red before the shared click handling runs.
                	if (isLinkStyle()) {
						LMView.this.setTextColor(Color.RED);
					}

                	FormButton.this.performClick();
                }
            });

            // Focusable-in-touch-mode is needed for requestFocus to succeed while the device is in
            // touch mode.
            if (isDefault) {
            	setFocusableInTouchMode(true);
            	requestFocus();
            }
        }
    }

	/**
	 * Static "constant" of the button XML element tag name.
	 */
    public static final String TAG = "button";
    
    /**
     * Reads fields in exactly the order writeToParcel writes them: name, label, type, action,
     * render, align, the default flag as an int, then the onclick list; changing one side alone
     * shifts every later field.
     */
    public static final Parcelable.Creator CREATOR =  new Parcelable.Creator() {
        public FormButton fromParcel(Parcel in) {
            String name = in.readString();
            String label = in.readString();
            String type = in.readString();
            String action = in.readString();
            String render = in.readString();
            String align = in.readString();
            // Only 1 means true, matching the 1 or 0 written by writeToParcel.
            boolean isDefault = (in.readInt() == 1) ? true : false;
            ActionList onClickActionList = in.readParcelable(ActionList.class.getClassLoader());

            return new FormButton(
                    name,
                    label,
                    type,
                    action,
                	render,
                	align,
                    isDefault,
                    onClickActionList
                    );
        }

        public FormButton[] newButtonArray(int size) {
            return new FormButton[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newButtonArray(size);
        }
    };

	private final String label;
	private final String type;
	private final String action;
	private final String render;
	private final String align;
	private final boolean isDefault;
	private final ActionList onClickActions;

    /**
     * Constructor.
     * @param name
     * @param label
     * @param type
     * @param action
     * @param render
     * @param align
     * @param isDefault
     * @param onClickActions
     */
    public FormButton(String name, String label, String type, String action, String render, String align, boolean isDefault, ActionList onClickActions) {
        super(name, false);
        this.label = label;
        this.type = type;
        this.action = action;
        this.render = render;
        this.align = align;
        this.isDefault = isDefault;
        this.onClickActions = onClickActions;
        // Validation runs after the fields are set, so both parsing and unparcelling reject a null
        // or empty label.
        validateLabel();
    }

	/**
	 * Constructs a bottom button specification, inflated into the
	 * given parent when a layout is available.
	 *
	 * @return View specification for the bottom button
	 */
	public ViewSpec getBottomCustomView(Context context, ViewGroup parent) {
		// Uses the bottom layout whatever the render style; the inflated view is wrapped with the
		// extra true flag, the fallback LMView without it.
		String layoutName = "form_button_bottom";

        Integer layout = Form.getManagers().getResourceId("layout", layoutName);
		
		// Any exception while inflating, not only a missing resource, falls back to the built-in
		// LMView.
		if (layout != null) {
	    	try {
		    	return new ViewSpec(inflateView(context, layout, parent), true);
	    	} catch (Exception e) {
	    		// fall back to the default view
	    	}
		}

		return new ViewSpec(new FormButton.LMView(context));
	}

	/**
	 * Constructs a button view specification, inflated into the
	 * given parent when a layout is available.
	 * 
	 * @return View specification for the button.
	 */
	public ViewSpec getCustomView(Context context, ViewGroup parent) {
		// Example: render "Link" or "TEXT" selects form_button_link; anything else, null included,
		// selects form_button.
		String layoutName = isLinkStyle() ? "form_button_link" : "form_button";

        Integer layout = Form.getManagers().getResourceId("layout", layoutName);
		
		if (layout != null) {
	    	try {
		    	return new ViewSpec(inflateView(context, layout, parent), true);
	    	} catch (Exception e) {
	    		// fall back to the default view
	    	}
		}

		return new ViewSpec(new FormButton.LMView(context));
	}

	/**
	 * @return the "type" attribute of the button.
	 */
	public String getType() {
    	return this.type;
    }
	
	/**
	 * Get the view for the button when aligned at the bottom, custom or default.
	 * 
	 * @param context Context for a suitable view
	 * @return The button view
	 */
	public View getBottomView(Context context) {
		String layoutName = "form_button_bottom";

        Integer layout = Form.getManagers().getResourceId("layout", layoutName);
		
		if (layout != null) {
	    	try {
		    	// With no parent passed, the layout root's own layout parameters are dropped.
		    	return inflateView(context, layout, null);
	    	} catch (Exception e) {
	    		// fall back to the default view
	    	}
		}

		return new FormButton.LMView(context);
	}

	/**
	 * Get the view for the button, custom or default.
	 * 
	 * @param context Context for a suitable view
	 * @return The button view
	 */
	public View getView(Context context, ViewGroup parent) {
		String layoutName = isLinkStyle() ? "form_button_link" : "form_button";

        Integer layout = Form.getManagers().getResourceId("layout", layoutName);
		
		if (layout != null) {
	    	try {
		    	return inflateView(context, layout, parent);
	    	} catch (Exception e) {
	    		// fall back to the default view
	    	}
		}

		return new FormButton.LMView(context);
	}
	
	private View inflateView(final Context context, int resource, ViewGroup parent) {
		ManagerHub managers = Form.getManagers();
		
		LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false: the parent only supplies layout parameters, and the caller adds
        // the returned view itself.
        View view = inflater.inflate(resource, parent, false);

    	Integer labelId = managers.getResourceId("id", "form_button_label");
	    // Label, click handling and styling are applied only when the layout has a
	    // form_button_label view that is a Button; otherwise the inflated view is returned as is,
	    // with no listener calling performClick.
	    if (labelId != null) {
	    	View button = view.findViewById(labelId);
		    if (button instanceof Button) {

		    	if (isLinkStyle() && managers.getBooleanResourceOrDefault(context, "form_button_underline_links", true)) {
		    		// Underline the link
		    		SpannableString link = new SpannableString(label);
		    		link.setSpan(new UnderlineSpan(), 0, link.length(), 0);
		    		((Button)button).setText(link, TextView.BufferType.SPANNABLE);
		    	} else {
		    		((Button)button).setText(label);
		    	}
		    	button.setOnClickListener(new Button.OnClickListener() {
	                public void onClick(View v) {
	                	FormButton.this.performClick();
	                }
	            });

		        // A bit of modest styling
		        if (isDefault) {
		            // A default button gets the defaultbutton_background drawable when that
		            // resource exists, otherwise it is made focusable in touch mode so
		            // requestFocus can succeed; link-style buttons never get button_background.
		            Drawable buttonBackground = managers.getDrawableResource(context, "defaultbutton_background");
		            if (buttonBackground != null) {
		            	button.setBackgroundDrawable(buttonBackground);
		            } else {
		            	button.setFocusableInTouchMode(true);
		            }
		            button.requestFocus();
		        } else if (!isLinkStyle()) {
		            Drawable buttonBackground = managers.getDrawableResource(context, "button_background");
		            if (buttonBackground != null) {
		            	button.setBackgroundDrawable(buttonBackground);
		            }
		        }
		    }
	    }

	    return view;
	}

	private void validateLabel() {
        if ( !(this.label != null && this.label.length() > 0)) {
            throw new IllegalArgumentException("Label can't be null or empty");
        }
    }
    
	private boolean isLinkStyle() {
		// A null render is never link style, because equalsIgnoreCase on a literal returns false
		// for null.
		return "text".equalsIgnoreCase(render) || "link".equalsIgnoreCase(render);
	}
	
    /** Executes the click actions and notifies observers of the click. */
    protected void performClick() {
    	// execute actions
		if (this.onClickActions != null) {
			ManagerHub managers = Form.getManagers();
			// Actions are skipped when no managers are set, but observers are still notified; an
			// ActionException only shows a toast, so the notification below still happens.
			if(managers != null) {
				try {
					this.onClickActions.execute(Form.getManagers(), Form.getController());
				} catch (ActionException e) {

					managers.showLongToast("Couldn't execute actions from the license server");
				}
			}
		}
		
		// Notify observers that the button is clicked, to handle things like "clear", "exit"
		setChanged();
		// Observers receive the button itself; a Form registered through registerElements then
		// dispatches on the type, for example "Clear" is lower-cased and resets every element,
		// while "execute" is ignored.
		notifyObservers(this);
    }

	/** @return the "action" attribute of the button. */
	public String getAction() {
    	// Form.getSubmitValues puts this into "action" in place of the form's own action whenever
    	// it is not null.
    	return this.action;
	}

	/** Adds no values, a button holds no data. */
	public FormButton getValues(Map values) {
		// Form.getValues collects every element into one map; a button adds nothing, and its name
		// reaches the submitted map only as "submit" when it is the chosen action.
		return this;
	}

	/** Does nothing, a button holds no data. */
	public FormButton storeValues() {
		return this;
	}

	/** @see android.os.Parcelable#writeToParcel(Parcel, int) */
	public void writeToParcel(Parcel out, int flags) {
		// Write order must match CREATOR.fromParcel field by field.
		out.writeString(this.getName());
    	out.writeString(this.label);
    	out.writeString(this.type);
    	out.writeString(this.action);
    	out.writeString(this.render);
    	out.writeString(this.align);
    	out.writeInt(this.isDefault ? 1 : 0);
    	out.writeParcelable(this.onClickActions, flags);
	}
}
