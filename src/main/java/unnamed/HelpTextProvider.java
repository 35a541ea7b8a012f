/*
 * Defines a source of help text and a factory that turns it into a clickable help control.
 * createHelpView looks up the "form_help_button" layout through the manager directory, inflates
 * it, and wires its "form_help_button" button to a dialog. If the layout id is not found or
 * inflating throws, it builds a plain Button labelled with the translated "?" text instead. A
 * click on either kind of button shows a dialog built from the provider's help text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorbetra.lmclientlibrary.android.DialogActivity;
import com.dorbetra.lmclientlibrary.android.forms.Form;

/**
 * Provides help text for a given context.
 * Part of the implementation of a context-sensitive help system. 
 */
public interface HelpTextProvider {
	/**
	 * Gets the help text to display.
	 * 
	 * @return the help text to display
	 */
	public String getHelpText();
    
	public class HelpButtonFactory {
		private static final String TAG = HelpTextProvider.class.getName();
		
		private final HelpTextProvider provider;
        
		public HelpButtonFactory(HelpTextProvider provider) {
			this.provider = provider;
		}
        
		private View inflateHelpView(final Context context, int layoutId) {
			ManagerHub managers = Form.getManagers();
			LayoutInflater inflater = LayoutInflater.from(context);
			View topLayout = inflater.inflate(layoutId, null);
			Integer id = managers.getResourceId("id", "form_help_button");            
			if (id != null) {
				// If the id resolves to no view, or to a view that is not a Button, the layout is
				// returned with no click listener.
				View button = topLayout.findViewById(id);
				if (button instanceof Button) {
					((Button)button).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showHelpDialog(context);
						}
					});
				}
			}
			return topLayout;
		}
        
		/**
		 * The help text is fetched on each click, so the dialog shows whatever the provider
		 * returns at that moment; the yes action does nothing.
		 */
		private void showHelpDialog(final Context context) {
			DialogActivity.DialogController ctl = new DialogActivity.DialogController(provider.getHelpText());
			ctl.setYesAction(new DialogActivity.DialogController.DialogAction() {
				@Override
				public void perform() {
					// Nothing
				}
			});
			ctl.setMessage(Messages.translate(context, "common_ok|Ok"));
			Form.getManagers().showDialog(context, ctl);
		}
        
		private View createFallbackButton(final Context context) {
			Button b = new Button(context);
			b.setText(Messages.translate(context, "common_help_button|?"));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showHelpDialog(context);
				}
			});
			return b;
		}
        
		public View createHelpView(Context context) {
			Integer layoutId = Form.getManagers().getResourceId("layout", "form_help_button");
			View view = null;
			if (layoutId != null) {
				try {
					view = inflateHelpView(context, layoutId);
				}
				catch (Exception ex) {
					view = createFallbackButton(context);
				}
			}
			else {
				view = createFallbackButton(context);
			}
			return view;
		}
        
	}

}
