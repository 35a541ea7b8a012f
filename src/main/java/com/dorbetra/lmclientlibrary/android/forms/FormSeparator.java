package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.DeviceUtil;
import unnamed.ManagerHub;
import unnamed.ModelParser;

/**
 * A form element separator, which is a horizontal line.
 *
 */
public class FormSeparator extends FormElement { 

    /**
     * Raw attribute strings, any of which may be null when the attribute is absent. They are only
     * interpreted when the default view is built.
     */
    private final String width;
    private final String height;
    private final String visibility;
    
    /**
     * Construct a new form separator with the specified width, height, and visibility.
     * @param width The width. A numeric width is used in dp, anything else fills the parent.
     * @param height The height. A numeric height is used in dp, anything else gives a height of 1.
     * @param visibility The visibility. Currently, this supports "hidden", which causes the view to be used for layout spacing.
     */
    public FormSeparator(String width, String height, String visibility) {
        this.width = width;
        this.height = height;
        this.visibility = visibility;
    }

    /**
     * Inflate the specified layout using the specified context.
     * @param context The layout context.
     * @param layoutId The layout resource id
     * @return The inflated layout, or null if a problem occurs.
     */
    private View inflateLayout(Context context, int layoutId) {
        View view = null;
        try {
            // No parent is passed, so the root's layout_ attributes do not become layout params
            // here. The view gets its params from whatever container it is later added to.
            view = LayoutInflater.from(context).inflate(layoutId, null);
        } catch (Exception ex) {
            // Can't do anything.
        }
        return view;
    }

    /**
     * Determine if this separator is hidden or not. Hidden separators
     * participate in layout but do not draw any line within their frame.
     * @return True if the separator is hidden, false otherwise.
     */
    private boolean isHidden() {
        // The match ignores case. A null visibility counts as not hidden.
        return "hidden".equalsIgnoreCase(visibility);
    }

    /**
     * Attempt to persist any values maintained by this element to the specified collection.
     * Form separators maintain no internal values.
     * @param valueCollection The collection to update.
     * @return The element.
     */
    @Override
    public FormSeparator getValues(Map valueCollection) {
        return this;
    }

    /**
     * Get a view that displays this element and allows for reading user input related to it.
     * @param context The layout context
     * @param parentLayout The layout that will parent the view
     * @return A view with which a user may provide input.
     */
    @Override
    public View getView(Context context, ViewGroup parentLayout) {
        //
        // Attempt to load a styled horizontal separator resource.
        //
        ManagerHub managers = Form.getManagers();
        // The layout is looked up by name at runtime. A null id means the application defines no
        // form_separator layout, and the built-in view below is used.
        Integer layoutId = managers.getResourceId("layout", "form_separator");
        if (layoutId != null) {
            try {
                return inflateLayout(context, layoutId);
            } catch (Exception ex) {
                // Can't do anything.
            }
        }

        //
        // Fallback to the default separator.
        //
        LMView view = new LMView(context);
        return view;
    }

    /**
     * Attempt to persist any values maintained by this element.
     * Form separators maintain no internal values.
     * @return The element.
     */
    @Override
    public FormElement storeValues() {
        return this;
    }

    /**************************************************************************
     * PARCELABLE
     **************************************************************************/

    /**
     * Create a parcelable creator instance.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FormSeparator createFromParcel(Parcel in) {
            // The read order in readFromParcel must match the write order in writeToParcel.
            return readFromParcel(in);
        }

        @Override
        public FormSeparator[] newArray(int size) {
            return new FormSeparator[size];
        }

        /**
         * Read the internal state of the specified parcel, and return a
         * new FormSeparator object instance.
         * @param parcel The parcel from which to read internal state.
         * @return A new FormSeparator object instance.
         */
        private FormSeparator readFromParcel(Parcel parcel) {
            // The order is width, height, visibility, the same as in writeToParcel.
            String width = parcel.readString();
            String height = parcel.readString();
            String visibility = parcel.readString();

            return new FormSeparator(width, height, visibility);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keep this order in step with readFromParcel, which reads the three strings back
        // positionally.
        parcel.writeString(width);
        parcel.writeString(height);
        parcel.writeString(visibility);
    }
    
    /**
     * A form separator model loader.
     *
     */
    public static class FormSeparatorLoader extends ModelParser<FormSeparator> {

        public FormSeparatorLoader() {
            super(FormSeparator.class);
        }

        /**
         * Parse the Xml into a {@link FormSeparator}
         * @param parser contains models in the form of Xml
         * @return {@link FormSeparator} parsed from the Xml by parser
         */
        protected FormSeparator parseSeparator(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {

            // This throws unless the parser sits on a separator start tag.
            parser.require(XmlPullParser.START_TAG, null, "separator");

            // Attributes are only readable while the parser is on the start tag, so they must be
            // read before skipElement moves it on.
            String width = parser.getAttributeValue(null, "width");
            String height = parser.getAttributeValue(null, "height");
            String visibility = parser.getAttributeValue(null, "visibility");

            // If somebody bothered to enclose a form separator in an end tag, we'll just skip it.
            skipElement(parser, "separator", false);
            return new FormSeparator(width, height, visibility);
        }

        @Override
        protected FormSeparator parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
            return parseSeparator(parser);
        }
    }

    /**
     * A default implementation of a separator view.
     * This can be replaced by applications.
     *
     */
    class LMView extends View {

        /**
         * An inner class, so it reads the enclosing separator's width, height and visibility
         * directly.
         */
        public LMView(Context context) {
            super(context);

            int widthPx;
            // The whole string must be digits. For example, "10dp", "-5", "" and null all fall
            // back to MATCH_PARENT. A digit run larger than Integer.MAX_VALUE makes parseInt throw
            // NumberFormatException out of this constructor.
            if (width != null && width.matches("\\d+")) {
                // The value is taken as dp and converted to pixels. For example, "200" becomes
                // DeviceUtil.dpToPx(200).
                widthPx = DeviceUtil.dpToPx(Integer.parseInt(width.replaceAll("[^0-9]", "")));
            } else {
                widthPx = LinearLayout.LayoutParams.MATCH_PARENT;
            }

            int heightPx;
            // The same whole-string digit rule applies as for width. Digit runs past the int range
            // throw here too.
            if (height != null && height.matches("\\d+")) {
                heightPx = DeviceUtil.dpToPx(Integer.parseInt(height.replaceAll("[^0-9]", "")));
            } else {
                // This is 1 raw pixel, not dp, so the fallback line stays one pixel thick on every
                // density.
                heightPx = 1;
            }
            
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(widthPx, heightPx);
            // The bottom margin of 10 is in pixels and is not converted from dp.
            lParams.bottomMargin = 10;
            // Centering only shows when a numeric width makes the line narrower than its parent.
            lParams.gravity = Gravity.CENTER_HORIZONTAL;
            setLayoutParams(lParams);

            // A hidden separator keeps its size and margin but draws no background, so it acts as
            // spacing.
            if (!isHidden()) {
                setBackgroundColor(Color.GRAY);
            }
        }
    }
}
