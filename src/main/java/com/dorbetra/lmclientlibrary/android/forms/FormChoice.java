/*
 * Models one selectable entry of a choice list, with a required id and label and optional detail
 * and description texts. A click, or a touch release on either kind of view, calls choose, which
 * marks the object changed and passes it to its Observable observers as the data argument. getView
 * tries the form_choice layout through inflateChoice, which binds the texts into views found by
 * resource id. When that layout id is not found, it builds LMView in code. The parser takes the id
 * from the cid attribute and the texts from child elements, and the constructor rejects a null or
 * empty id or label.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * Model for a clickable choice in a {@code FormChoiceList}.
 */
public class FormChoice extends FormElement {
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormChoice createFromParcel(Parcel in) {
            return readFromParcel(in);
        }
        
        @Override
        public FormChoice[] newArray(int size) {
            return newTypedArray(size);
        }
        
        // Reads id, label, detail, description in writeToParcel's order; note the constructor
        // takes detail before description.
        public FormChoice readFromParcel(Parcel in) {
            final String in_id = in.readString();
            final String in_label = in.readString();
            final String in_detail = in.readString();
            final String in_description = in.readString();
            
            return new FormChoice(in_id, in_label, in_detail, in_description);
        }

        public FormChoice[] newTypedArray(int size) {
            return new FormChoice[size];
        }
    };

    public static class ChoiceParser extends ModelParser {

        public ChoiceParser() {
            super(FormChoice.class);
        }

        /**
         * Reads one choice element; the parser must be positioned on its start tag.
         */
        protected FormChoice parseChoice(XmlPullParser xpp)
                throws IOException, XmlPullParserException, ValidationException {
            xpp.require(XmlPullParser.START_TAG, null, "choice");

            // The id comes from the cid attribute, not from a child element.
            final String id = xpp.getAttributeValue(null, "cid");
            
            String label = null;
            String detail = null;
            String description = null;
            
            boolean done = false;
            
            // Each known child supplies its text through nextText. If a child appears twice, the
            // later text wins, and unknown children are skipped whole.
            while (!done && xpp.next() != XmlPullParser.END_DOCUMENT) {
                switch (xpp.getEventType()) {
                    case XmlPullParser.START_TAG: {
                        final String elementName = xpp.getName();

                        if ("label".equals(elementName)) {
                            label = xpp.nextText();
                        } else if ("detail".equals(elementName)) {
                            detail = xpp.nextText();
                        } else if ("description".equals(elementName)) {
                            description = xpp.nextText();
                        } else {
                            skipElement(xpp, elementName);
                        }

                        break;
                        
                    }
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("choice")) {
                            done = true;
                        }
                        break;
                }
            }
        
            // Throws IllegalArgumentException when cid or the label child is missing or empty.
            return new FormChoice(id, label, detail, description);
        }

        @Override
        protected Object parseElement(XmlPullParser xpp)
                throws IOException, XmlPullParserException, ValidationException {

            return parseChoice(xpp);
        }
    }

    /**
     * Custom view showing a FormChoice as a label and a description text.
     */
    public class LMView extends LinearLayout {
        private final TextView labelView;
        private final TextView descriptionView;

        /**
         * Code-built view used when no choice layout is available: a vertical stack of the label
         * text and the description text.
         */
        public LMView(final Context context) {
            super(context);
            
            labelView = new TextView(context);
            descriptionView = new TextView(context);

            // The order matters: setupLayout adds the two text views, bindText fills them, and
            // attachListeners wires focus, click and touch.
            setupLayout().bindText().attachListeners();
        }

        private LMView setupLayout() {
            setClickable(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setLongClickable(true);
            setOrientation(LinearLayout.VERTICAL);

            addView(labelView);
            labelView.setTextSize(18f);
            labelView.setTextColor(idleColor);
            
            addView(descriptionView);
            descriptionView.setTypeface(Typeface.DEFAULT_BOLD);
            // Without a description the second line is removed from layout, and the label gets 20
            // pixels of bottom padding to keep the spacing.
            if (description == null) {
                descriptionView.setVisibility(View.GONE);
                labelView.setPadding(0, 0, 0, 20);
            }
            
            return this;
        }

        private LMView bindText() {
            // label is never null here because the constructor validated it. Example: label "Red"
            // with detail "dark" shows "Red (dark)"; a null or empty detail shows just "Red".
            final StringBuilder builder = new StringBuilder(label);
            if (detail != null && detail.length() >= 1) {
                builder.append(" (").append(detail).append(")");
            }
            labelView.setText(builder.toString());
            descriptionView.setText(description);
            
            return this;
        }

        private LMView attachListeners() {
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus switches the label from the partly transparent idle color to the fully
                    // opaque focused color, and back again when focus leaves.
                    labelView.setTextColor(hasFocus ? focusedColor : idleColor);
                }
            });

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose();
                }
            });
            
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true on the release consumes it, so the view's own touch handling
                    // does not also turn it into a click; the click listener still serves clicks
                    // that do not come from touch.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        choose();
                        return true;
                    }
                    return false;
                }
            });
            
            return this;
        }
    }

    private final String id;
    private final String label;
    private final String description;
    private final String detail;

    /**
     * Alpha 200 of 255, so the idle label is slightly transparent compared with focusedColor.
     */
    private static final int idleColor = Color.argb(200, 0, 200, 0);
    private static final int focusedColor = Color.argb(255, 0, 255, 0);

    public FormChoice(final String id, final String label, final String detail, final String description) {
        this.id = id;
        this.label = label;
        this.description = description;
        this.detail = detail;
        
        validate();
    }
    
    /**
     * Builds the choice from a custom layout. It puts label plus detail into form_choice_label,
     * the bare label into form_choice_detail and the description into form_choice_description. Any
     * exception makes it return null.
     */
    private View inflateChoice(Context context, int layoutResourceId) {
        final ManagerHub managers = Form.getManagers();
        View inflateChoice = null;
        
        try {
            inflateChoice = LayoutInflater.from(context).inflate(layoutResourceId, null);
            
            // Bind the label text to the label view
            View labelView = null;
            // Each id lookup may return null or find a view that is not a TextView; that binding
            // is then skipped.
            final Integer labelViewResourceId = managers.getResourceId("id", "form_choice_label");
            if (labelViewResourceId != null) {
            	labelView = inflateChoice.findViewById(labelViewResourceId);
                if (labelView instanceof TextView) {
                    final StringBuilder builder = new StringBuilder(label);
                    if (detail != null && detail.length() >= 1) {
                        builder.append(" (").append(detail).append(")");
                    }
                    ((TextView)labelView).setText(builder.toString()); 
                    // The label view is made focusable so the focus listener below can pass focus
                    // to it.
                    labelView.setFocusable(true);
                    labelView.setFocusableInTouchMode(true);
                }
            }

            // Bind the label text to the detail view
            final Integer detailViewResourceId = managers.getResourceId("id", "form_choice_detail");
            if (detailViewResourceId != null) {
                final View bindView = inflateChoice.findViewById(detailViewResourceId);
                if (bindView instanceof TextView) {
                    ((TextView)bindView).setText(label);
                }
            }
            
            // Bind the description text to the description view
            View descriptionView = null;
            final Integer descriptionViewResourceId = managers.getResourceId("id", "form_choice_description");
            if (descriptionViewResourceId != null) {
            	descriptionView = inflateChoice.findViewById(descriptionViewResourceId);
                if (descriptionView instanceof TextView) {
                    ((TextView)descriptionView).setText(description);
                }
            }
            // Hiding the description and padding the label both need the label view. If the label
            // view was not found, the exception lands in the catch below and null is returned.
            if (description == null) {
                if (descriptionView != null) {
                    descriptionView.setVisibility(View.GONE);
                }
                labelView.setPadding(0, 0, 0, 20);
            }
            
            //set the parent view as clickable
            inflateChoice.setClickable(true);
            inflateChoice.setLongClickable(true);
            
            //set the parent view as focusable
            inflateChoice.setFocusable(true);
            inflateChoice.setFocusableInTouchMode(true);
            
            // Focus given to the whole row is handed on to the label view, so the label itself
            // shows the focused state.
            final View focusTarget = labelView;
            inflateChoice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                	if (hasFocus) {
                		focusTarget.requestFocus();
                	}
                }
            });
            
            //attach the click and touch listener
            inflateChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose();
                }
            });
            inflateChoice.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // As in LMView, a touch release chooses and consumes the event; other touch
                    // actions are left to normal handling.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        choose();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            inflateChoice = null;
        }
        
        return inflateChoice;
    }
    
    /**
     * Validates this {@code FormChoice}.
     */
    private void validate() {
        // Both checks treat null and zero-length the same, so every built choice has a usable id
        // and label.
        if (id == null || id.length() <= 0) {
            throw new IllegalArgumentException("Id can't be null or empty");
        }
        if (label == null || label.length() <= 0) {
            throw new IllegalArgumentException("Label can't be null or empty");
        }
    }
    
    /**
     * Chooses this element in the parent {@code FormChoiceList}.
     */
    public void choose() {
        // Observable only delivers notifyObservers after setChanged, so removing this line would
        // silence the choice.
        setChanged();
        notifyObservers(this);
    }

    public String getId() {
        return id;
    }
    
    @Override
    public FormChoice getValues(final Map values) {
        return this;
    }

    @Override
    public View getView(Context context, ViewGroup container) {
        final ManagerHub managers = Form.getManagers();
        final Integer choiceResourceId;
        View view = null;
        
        // Attempt to load the custom view
        choiceResourceId = managers.getResourceId("layout", "form_choice");
        
        if (choiceResourceId != null) {
            try {
                view = inflateChoice(context, choiceResourceId);
            } catch (Exception e) {
                view = new LMView(context);
            }
        } else {
            view = new LMView(context);
        }
        
        return view;
    }

    @Override
    public FormElement storeValues() {
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the CREATOR reads: id, label, detail, description.
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(detail);
        dest.writeString(description);
    }

}
