/*
 * Models a row of form buttons that can be built from XML, restored from a Parcel and drawn as an
 * Android view. getView picks a layout name by alignBottom and fills that layout's button_group
 * container through inflateButtonGroup and addButton. When the layout resource is not found, or
 * inflation throws, it builds the programmatic LMView instead. Both paths read the boolean
 * resource inverse_button_order to add children first-to-last or last-to-first, and both skip
 * invisible buttons. writeToParcel and CREATOR must keep one field order: the alignBottom flag as
 * an int, then the child count, then each child parcelable.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ManagerHub;
import unnamed.ModelParser;
import unnamed.XmlUtil;
import unnamed.ViewSpec;

/**
 * Model for a group of {@code FormButton}s.
 */
public class FormButtonGroup extends FormGroup {

    public static final String LOG_TAG = FormButtonGroup.class.getName();

    /**
     * Element name the parser requires on its start tag and watches for on end tags to know the
     * group is finished.
     */
    public static final String TAG = "buttongroup";
    
    /**
     * Rebuilds a group by reading the values back in exactly the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormButtonGroup createFromParcel(Parcel in) {
            return readFromParcel(in);
        }
        
        @Override
        public FormButtonGroup[] newArray(int size) {
            return newTypedArray(size);
        }
        
        public FormButtonGroup readFromParcel(Parcel in) {
            // Only the value 1 means true; any other int restores a group that is not
            // bottom-aligned.
            final boolean alignBottom = in.readInt() == 1;
            final FormButtonGroup buttonGroup = new FormButtonGroup(alignBottom);

            // The child count comes before the children. Each child is read with FormElement's
            // class loader and added in turn, so the button order survives the round trip.
            final int numberOfChildren = in.readInt();
            for (int i = 0; i < numberOfChildren; i++) {
                buttonGroup.addElement((FormElement)in.readParcelable(FormElement.class.getClassLoader()));
            }

            return buttonGroup;
        }

        public FormButtonGroup[] newTypedArray(int size) {
            return new FormButtonGroup[size];
        }
    };
    
    /**
     * Chooses which layout getView looks up, and whether addButton and LMView ask each button for
     * its bottom view or its regular view.
     */
    private final boolean alignBottom;

    public FormButtonGroup(boolean alignBottom) {
        this.alignBottom = alignBottom;
    }
    
    /**
     * Inflates the given resource id as the button group. Assumes the layout
     * has a child view with the id {@code button_group} that is a
     * {@code ViewGroup}.
     * 
     * @param context the {@code Context} to use
     * @param resourceId the resource id of the button group layout
     * 
     * @return the button group {@code View} 
     */
    private View inflateButtonGroup(final Context context, final int resourceId) {
        final ManagerHub managers = Form.getManagers();
        final View buttonGroup = LayoutInflater.from(context).inflate(resourceId, null);
        // The resource lookup can return null. In that case, or when the view is missing or not a
        // ViewGroup, the inflated layout is returned with no buttons added.
        final Integer groupResourceId = managers.getResourceId("id", "button_group");

        // Make sure we have found the button group view id
        if (groupResourceId != null) {
            final View groupView = buttonGroup.findViewById(groupResourceId);

            // And that it is a ViewGroup
            if (groupView != null && groupView instanceof ViewGroup) {
                // Every button added below shares the single weighted LayoutParams built next, so
                // each one gets the same weight of 1 in the container.
                final ViewGroup viewGroup = (ViewGroup)groupView;
                
                // Create shared layout parameters
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                
                //get the button order property
                final boolean inverseButtonOrder = managers.getBooleanResourceOrDefault(context, "inverse_button_order", false);
                
                //get the buttons depending on the desired order
                if (!inverseButtonOrder) {
                    // The unchecked cast expects every child to be a FormButton; any other element
                    // type fails with a ClassCastException when the loop reaches it.
                    for (FormButton button : (List<FormButton>) getElements()) {
                        addButton(context, button, viewGroup, params);
                    }
                } else {
                    // Walks from the last index down to 0, so children A, B, C are added as C, B,
                    // A. With no children the start index is -1 and nothing is added.
                    for (int i = getElements().size() - 1; i >= 0; i--) {
                        addButton(context, (FormButton) getElements().get(i), viewGroup, params);
                    }
                }
            }
        }
        
        return buttonGroup;
    }
    
    /**
     * Adds one visible button to the container; invisible buttons are left out entirely and take
     * no space.
     */
    private void addButton(final Context context, final FormButton button, final ViewGroup buttonContainer, final LinearLayout.LayoutParams params) {
        if (button.isVisible()) {
            final ViewSpec buttonSpec;
            // Bottom-aligned groups ask the button for its bottom custom view, so the same button
            // can look different in the two placements.
            if (isAlignBottom()) {
                buttonSpec = button.getBottomCustomView(context, buttonContainer);
            } else {
                buttonSpec = button.getCustomView(context, buttonContainer);
            }
            
            // When isFlag is true the view is added with the layout params it already carries;
            // otherwise it gets the shared weighted params.
            if (buttonSpec.isFlag()) {
                buttonContainer.addView(buttonSpec.getView());
            } else {
                buttonContainer.addView(buttonSpec.getView(), params);
            }
        }
    }

    @Override
    public View getView(Context context, ViewGroup container) {
        final ManagerHub managers = Form.getManagers();
        final Integer buttonGroupResourceId;
        View view = null;
        
        // Attempt to load the custom button group
        if (alignBottom) {
            // The two layout names let a host app style top and bottom button rows separately.
            buttonGroupResourceId = managers.getResourceId("layout", "form_bottom_button_group");
        } else {
            buttonGroupResourceId = managers.getResourceId("layout", "form_button_group");
        }
        if (buttonGroupResourceId != null) {
            // Any exception while inflating or filling the custom layout drops back to LMView, so
            // the buttons are still shown.
            try {
                view = inflateButtonGroup(context, buttonGroupResourceId);
            } catch (Exception e) {
                view = new LMView(context);
            }
        } else {
            view = new LMView(context);
        }
        
        return view;
    }

    public boolean isAlignBottom() {
        return alignBottom;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order CREATOR reads back: the flag as 1 or 0, then the size, then each
        // child.
        dest.writeInt(alignBottom ? 1 : 0);

        final List<FormButton> children = getElements();
        dest.writeInt(children.size());
        for (FormButton child : children) {
            dest.writeParcelable(child, flags);
        }
    }
    
    /**
     * Custom view showing a FormButtonGroup as a horizontal LinearLayout with
     * the buttons evenly distributed.
     */
    class LMView extends LinearLayout {
        /**
         * Fallback row used when no custom layout can be inflated. It fills the parent's width and
         * wraps its height.
         */
        public LMView(Context context) {
            super(context);
            
            final ManagerHub managers = Form.getManagers();
            
            setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            
            // Each button gets weight 1, so visible buttons share the row's width equally.
            final LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);
            
            //get the button order property
            final boolean inverseButtonOrder = managers.getBooleanResourceOrDefault(context, "inverse_button_order", false);
            
            //get the buttons depending on the desired order
            if (!inverseButtonOrder) {
                for (FormButton button : (List<FormButton>) getElements()) {
                    addButtonView(context, button, params);
                }
            } else {
                for (int i = getElements().size() - 1; i >= 0; i--) {
                    addButtonView(context, (FormButton) getElements().get(i), params);
                }
            }
        }
        
        private void addButtonView(final Context context, final FormButton button, final LayoutParams params) {
            if (button.isVisible()) {
                // Bottom-aligned groups take getBottomView. Other groups take getView with this
                // layout as the container.
                addView(isAlignBottom() ? button.getBottomView(context) : button.getView(context, this), params);
            }
        }
    }

    public static class ButtonGroupParser extends ModelParser {

        private final FormButton.ButtonParser buttonParser = new FormButton.ButtonParser();

        public ButtonGroupParser() {
            super(FormButtonGroup.class);
        }

        /**
         * Reads a buttongroup element and its button children into a new group; the parser must be
         * positioned on the group's start tag.
         */
        protected FormButtonGroup parseButtonGroup(XmlPullParser xpp)
                throws IOException, XmlPullParserException, ValidationException {
            // Throws XmlPullParserException unless the current event is the buttongroup start tag.
            xpp.require(XmlPullParser.START_TAG, null, TAG);

            final boolean alignBottom = XmlUtil.parseBoolean(xpp.getAttributeValue(null, "alignBottom"));
            final FormButtonGroup buttonGroup = new FormButtonGroup(alignBottom);

            boolean done = false;

            // Runs until the matching end tag or the end of the document. Button children go to
            // FormButton.ButtonParser, and any other child element is passed to skipElement.
            while (!done && xpp.next() != XmlPullParser.END_DOCUMENT) {

                switch (xpp.getEventType()) {
                    case XmlPullParser.START_TAG: {

                        final String elementName = xpp.getName();

                        if ("button".equals(elementName)) {
                            buttonGroup.addElement((FormButton) buttonParser.parse(xpp));
                        } else {
                            skipElement(xpp, elementName);
                        }

                        break;
                    }

                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals(TAG)) {
                            done = true;
                        }
                        break;
                }
            }

            return buttonGroup;
        }

        /**
         * ModelParser's hook for this element type; it simply delegates to parseButtonGroup.
         */
        @Override
        protected Object parseElement(XmlPullParser xpp)
                throws IOException, XmlPullParserException, ValidationException {

            return parseButtonGroup(xpp);
        }
    }
}
