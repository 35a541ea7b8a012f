/*
 * Embeds a web page in a form and turns navigation inside it into form actions. WebPageView builds
 * a WebView that restores saved state, posts data through a generated self-submitting HTML form,
 * or loads the URL directly. WebPageClient then checks every started page's URL against the
 * ActionMatcher list. On a match, the matcher's action list runs, its action and URL parameters
 * are kept in this element, and observers are notified when the action is not null; getValues then
 * copies those parameters into the form's map. The element and its views share the webView,
 * progressDialog, url and pendingPost fields, and storeValues saves the WebView's state so the
 * next getView can restore it.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorbetra.lmclientlibrary.android.actions.ActionMatcher;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.forms.controls.ProgressDialog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ManagerHub;
import unnamed.Messages;
import unnamed.ModelParser;
import unnamed.NamedAction;

public class FormWebPage extends FormNamedElement implements NamedAction {
	private static final String TAG = FormWebPage.class.getName();
	private final String method;
    private final String data;
    private final List matchers;
    private final String align;
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Not final: handleUrl replaces it with each page URL that starts loading, so it holds the
     * latest page, which is what a later direct load or parcel uses.
     */
    private String url;
    private Bundle savedState;
    private Map params;
    private String action;
    /**
     * Set when the generated POST form is loaded and cleared once onPageFinished has submitted it,
     * so the submit runs only once.
     */
    private boolean pendingPost = false;
    
	public FormWebPage(String name, String url, String method, String data, String align, List matchers) {
	    super(name);

	    this.url = url;
	    this.method = method;
	    this.data = data;
	    this.align = align;
	    this.matchers = matchers;
	    
	    validate();
	}
	
	/**
	 * Shows at most one dialog at a time; cancelling it clears the field so the next page start
	 * can show a new one.
	 */
	private void showProgress(Context context) {
		if (progressDialog == null) {
			String pleaseWait = Messages.translate(context, "common_please_wait|Please wait...");
			
			progressDialog = new ProgressDialog(context, Form.getManagers());
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					progressDialog = null;
				}
			});
			progressDialog.setMessage(pleaseWait);
			progressDialog.show();
		}
	}
	
    private void validate() {
    	if (url == null || url.length() <= 0) {
    		throw new IllegalArgumentException("URL can't be null or empty");
    	}
    	
    	// A null method is allowed and later means a plain load. Otherwise only GET or POST pass,
    	// in any letter case, so "put" or "" throws.
    	if (!(method == null) && !(method.equalsIgnoreCase("GET") || method.equalsIgnoreCase("POST"))) {
    		throw new IllegalArgumentException("Method must be GET, POST or empty");
    	}
    }

    private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public String getAction() {
		return action;
	}

	/**
	 * Returns the constant "webpage" whatever name was passed to the constructor. writeToParcel
	 * writes this value, so a parceled copy comes back with that name.
	 */
	public String getName() {
	    return "webpage";
	}

	/**
	 * Params stay null until a URL has matched. After that, the latest match's parameters are
	 * copied in, replacing map entries that have the same keys.
	 */
	public FormWebPage getValues(Map params) {
		if (this.params != null) {
			params.putAll(this.params);
		}
		
	    return this;
	}

	@Override
	public View getView(Context context, ViewGroup current) {
		return new WebPageView(context).getView();
	}

	@Override
	public FormElement storeValues() {
		this.dismissProgress();
		
		// The WebView field is cleared when the view leaves its window, so a detached page saves
		// no state and the next view loads from url instead.
		if (webView != null) {
			savedState = new Bundle();
			webView.saveState(savedState);
		} else {
			savedState = null;
		}

		return this;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(getName());
		out.writeString(url);
		out.writeString(method);
		out.writeString(data);
		out.writeString(align);
		// The matcher count goes first so CREATOR knows how many parcelables to read. savedState,
		// params and action are not written, so a restored copy starts with no saved page or
		// match.
		out.writeInt(matchers.size());
		
        for (Object object : matchers) {
			ActionMatcher matcher = (ActionMatcher)object;
			out.writeParcelable(matcher, flags);
		}
    }
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public FormWebPage createFromParcel(Parcel in) {
			String name = in.readString();
			String url = in.readString();
			String method = in.readString();
			String data = in.readString();
			String align = in.readString();
		    List matchers = new LinkedList();
		    int items = in.readInt();
		    
		    for (int i = 0; i < items; i++) {
				ActionMatcher matcher = (ActionMatcher)in.readParcelable(ActionMatcher.class.getClassLoader());
				matchers.add(matcher);
			}
		    
			return new FormWebPage(name, url, method, data, align, matchers);
		}
		
		public FormWebPage[] newArray(int size) {
			return new FormWebPage[size];
		}
	};
	
	public static class WebPageParser extends ModelParser {
		public WebPageParser() {
			super(FormWebPage.class);
		}

		@Override
		protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
			return parseWebPage(parser);
		}
		
		protected FormWebPage parseWebPage(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException  {
			parser.require(XmlPullParser.START_TAG, null, "webpage");
		    String name = FormNamedElement.readNameAttribute(parser);
			String url = parser.getAttributeValue(null, "url");
		    String method = parser.getAttributeValue(null, "method");
		    String data = parser.getAttributeValue(null, "data");
		    String align = parser.getAttributeValue(null, "align");
		    List matchers = new LinkedList();
		    boolean finished = false;

		    // Reads child events until a closing webpage tag or the end of the document. For
		    // example, <webpage url="u"><onclick .../><note/></webpage> yields one matcher and
		    // skips note.
		    while (!finished && parser.next() != XmlPullParser.END_DOCUMENT) {
		        switch (parser.getEventType()) {
		        case XmlPullParser.START_TAG:
		            String elementName = parser.getName();
		            if ("onclick".equals(elementName)) {
		            	ActionMatcher.ActionMatcherParser actionParser = new ActionMatcher.ActionMatcherParser("onclick");
		            	ActionMatcher actionMatcher = (ActionMatcher) actionParser.parse(parser);
		                matchers.add(actionMatcher);
		            } else {
		                skipElement(parser, elementName);
		            }
		            break;
		        case XmlPullParser.END_TAG:
		        	finished = parser.getName().equals("webpage");
		            break;
		        }
		    }

			return new FormWebPage(name, url, method, data, align, matchers);
		}
	}
	
	class WebPageView {
		private LinearLayout layout;
		private WebView webView;
		
		public WebPageView(final Context context) {
	    	layout = new LinearLayout(context);
	    	layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
	    	layout.setOrientation(LinearLayout.VERTICAL);
	    	
	    	// On detach, the page stops loading and the outer webView field is cleared, so
	    	// storeValues no longer saves state from a view that is off screen.
	    	webView = new WebView(context) {
	    		@Override
	    		protected void onDetachedFromWindow() {
	    			stopLoading();
				    FormWebPage.this.webView = null;
	    			super.onDetachedFromWindow();
	    		}
	    	};
	    	
			webView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			webView.setWebViewClient(new WebPageClient(context));
			webView.setPadding(0, 0, 0, 10);
			// JavaScript must be on for the javascript:loaded() call that submits the generated
			// POST form.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setKeepScreenOn(true);
			
			// Saved state takes precedence over both loading methods, so the saved page comes back
			// instead of loading again.
			if (savedState != null && !savedState.isEmpty()) {
				webView.restoreState(savedState);
			} else if (method != null && method.equalsIgnoreCase("POST")) {
				// POST data is sent through a hidden form that submits itself once loaded
				StringBuilder text = new StringBuilder();
				// Each name=value pair becomes a hidden input, but a part must split into exactly
				// two pieces. So "a=1&b=2&c&d=x=y" keeps only a and b, and "k=" is dropped as
				// well, because split discards the trailing empty piece.
				String[] parts = data != null ? data.split("&") : new String[0];
				
				for (String part : parts) {
					String[] valueParts = part.split("=");
					
					if (valueParts.length == 2) {
						text.append("\t\t\t<input type='hidden' name='")
						    .append(TextUtils.htmlEncode(valueParts[0]))
						    .append("' value='")
						    .append(TextUtils.htmlEncode(valueParts[1]))
						    .append("' />\n");
					}
				}
				
				String html = "<html>\n" +
						     "\t<head>\n" +
						     "\t\t<script language='javascript'>\n" +
						     "function loaded() {\n" +
						     "\tdocument.forms['myform'].submit();\n" +
						     "}\n" +
						     "\t\t</script>\n" +
						     "\t</head>\n" +
						     "\t<body>\n" +
						     "\t\t<form name='myform' action='" + TextUtils.htmlEncode(url) + "' method='post'>\n" +
						     text.toString() +
						     "\t\t</form>\n" +
						     "\t</body>\n" +
						     "</html>";
				pendingPost = true;
				// The page is loaded with url as its base URL, and its form action also points at
				// url. pendingPost tells onPageFinished to submit it.
				webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", "about:blank");
			} else {
				webView.loadUrl(url);
			}
			
			FormWebPage.this.webView = webView;
            layout.addView(webView);
            
            applyAlignment(context);
		}
		
		private void applyAlignment(Context context) {
            // The match ignores case; null or any value other than left or right centers the
            // WebView.
            if ("left".equalsIgnoreCase(align)) {
            	layout.setGravity(Gravity.LEFT);
            } else if ("right".equalsIgnoreCase(align)) {
            	layout.setGravity(Gravity.RIGHT);
            } else {
            	layout.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
		
		public View getView() {
			return layout;
		}
	}

	class WebPageClient extends WebViewClient {
		Context context;
		
		public WebPageClient(Context context) {
			this.context = context;
		}
		
		/**
		 * Every matcher is checked, not just the first, so when several match, the last one's
		 * action and params are the ones kept. Actions run only when managers are available, and
		 * an ActionException shows a toast without stopping the loop; any other exception ends the
		 * loop and is only logged.
		 */
		private void handleUrl(String url) {
			FormWebPage.this.url = url;

			try {
				for (Object object : matchers) {
					ActionMatcher matcher = (ActionMatcher)object;
					Map params = matcher.matchesUrl(url);
					
					if (params != null) {
						ManagerHub managers = Form.getManagers();
						
						if (managers != null && matcher.getActionList() != null) {
							try {
								matcher.getActionList().execute(Form.getManagers(), Form.getController());
							} catch (ActionException exception) {
								managers.showLongToast("Couldn't execute actions from the license server");
							}
						}
						// Action and params are replaced even when the matcher's action is null,
						// but observers are notified only when an action is set.
						FormWebPage.this.action = matcher.getAction();
						FormWebPage.this.params = params;
				        if (matcher.getAction() != null) {
					        setChanged();
					        notifyObservers(FormWebPage.this);
				        }
					}
				}
			} catch (Exception exception) {
				Log.e(TAG, "Could not intercept URL " + url, exception);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			dismissProgress();
			super.onPageFinished(view, url);
			
			// Submit the generated POST form once its page has loaded
			if (pendingPost) {
				// The flag is cleared after the call so the page that the submitted form loads
				// does not submit again when it finishes.
				view.loadUrl("javascript:loaded();");
				pendingPost = false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each start shows the progress dialog and checks the URL against the matchers;
			// onPageFinished dismisses the dialog.
			showProgress(context);
			handleUrl(url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this same WebView and returns true, so navigation stays inside the
			// form and each new page start is checked by handleUrl.
			view.loadUrl(url);

			return true;
		}
	}
}
