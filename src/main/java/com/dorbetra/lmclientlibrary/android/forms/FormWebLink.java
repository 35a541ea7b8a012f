/*
 * Shows a fixed URL as a tappable, underlined blue link, using the label as its text when one is
 * given and the URL otherwise. The element holds no user input: getValues adds nothing and
 * storeValues returns the same instance, since url, label and align never change after
 * construction. WebLinkParser builds instances from a weblink XML tag's attributes, and the parcel
 * methods write and read the same three strings in the same order. Both paths go through the
 * constructor, so an empty URL is rejected every time.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.DeviceUtil;
import unnamed.ModelParser;

public class FormWebLink extends FormElement {
	private static final String TAG = FormWebLink.class.getName();
    private final String url;
    private final String label;
    private final String align;
    
    public FormWebLink(String url, String label, String align) {
        this.url = url;
        this.label = label;
        this.align = align;
        validateUrl();
    }
    
    /**
     * Runs from the constructor, so a missing url attribute in XML or a null read from a parcel
     * ends in IllegalArgumentException.
     */
    private void validateUrl() {
    	if (url == null || url.length() <= 0) {
    		throw new IllegalArgumentException("URL can't be null or empty");
    	}
    }
    
    /**
     * A null or empty label counts as absent; for example, label "" makes the link show the URL
     * itself.
     */
    private boolean hasLabel() {
    	return label != null && label.length() >= 1;
    }
    
    /**
     * Links carry no form value, so nothing is put into the map.
     */
    @Override
    public FormWebLink getValues(Map values) {
        return this;
    }
    
    @Override
    public View getView(Context context, ViewGroup current) {
    	return new WebLinkView(context).getView();
    }

    @Override
    public FormElement storeValues() {
        return this;
    }
    
    class WebLinkView {
    	private TextView textView;
    	
    	public WebLinkView(Context context) {
        	Integer layout = Form.getManagers().getResourceId("layout", "form_weblink");
        	
        	// A missing form_weblink layout resource, or any inflation failure (including a root
        	// that is not a TextView), falls through to a plain TextView built in code.
        	if (layout != null) {
        		try {
	        		LayoutInflater inflater = LayoutInflater.from(context);
	                textView = (TextView) inflater.inflate(layout, null, false);
        		} catch (Exception exception) {
        			Log.e(TAG, "Could not create web link from resource", exception);
        		}
        	}
        	
            if (textView == null) {
            	textView = new TextView(context);
	            textView.setPadding(0, 0, 0, 10);
            }
            
            applyStyle(context);
        }
        
        @SuppressWarnings("deprecation")
		private void applyStyle(final Context context) {
        	String text;
            
        	if (hasLabel()) {
        		text = label;
        	} else {
        		text = url;
        	}
        	
        	SpannableString spannable = new SpannableString(text);
            
            // The span covers the whole text, from 0 to its length, so a tap anywhere on it runs
            // onClick. That call passes the url, not the label, to DeviceUtil.openUrl.
            spannable.setSpan(new ClickableSpan() {
                public void onClick(View widget) {
                	DeviceUtil.openUrl(url, context);
                }
                
                public void updateDrawState(TextPaint p) {
                    p.setColor(Color.BLUE);
                    p.setUnderlineText(true);
                }
            }, 0, spannable.length(), 0);
            
    		textView.setText(spannable);
    		// Without a link movement method, the TextView does not deliver taps to the
    		// ClickableSpan.
    		textView.setMovementMethod(new LinkMovementMethod());

            // The match ignores case, so "Right" and "RIGHT" both align right; null or any other
            // value centers the text.
            if ("left".equalsIgnoreCase(align)) {
            	textView.setGravity(Gravity.LEFT);
            } else if ("right".equalsIgnoreCase(align)) {
            	textView.setGravity(Gravity.RIGHT);
            } else {
            	textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
        
        public View getView() {
            return textView;
        }
    }
    
    /**
     * The write order url, label, align must match the read order in CREATOR, because a parcel
     * holds no field names.
     */
    @Override
    public void writeToParcel(android.os.Parcel out, int flag) {
        out.writeString(url);
        out.writeString(label);
        out.writeString(align);
    };
    
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public FormWebLink createFromParcel(android.os.Parcel in) {
            String url = in.readString();
            String label = in.readString();
            String align = in.readString();
            return new FormWebLink(url, label, align);
		}
		
		public FormWebLink[] newArray(int size) {
			return new FormWebLink[size];
		}
	};

    public static class WebLinkParser extends ModelParser {
    	public WebLinkParser() {
			super(FormWebLink.class);
		}

		@Override
		protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
			return parseWebLink(parser);
		}

		protected FormWebLink parseWebLink(XmlPullParser parser)  throws XmlPullParserException, IOException, ValidationException {
            // Throws if the parser is not on a weblink start tag. Absent attributes come back as
            // null, and a null url then fails in the constructor.
            parser.require(XmlPullParser.START_TAG, null, "weblink");
            String url = parser.getAttributeValue(null, "url");
            String label = parser.getAttributeValue(null, "label");
            String align = parser.getAttributeValue(null, "align");
            skipElement(parser, "weblink", false);

            return new FormWebLink(url, label, align);
    	}
    }
};
