/*
 * Creates a form label TextView, taking the "content" view of the "form_ctl_label" layout when
 * resource ids come from the ManagerHolder manager. It falls back to a bare TextView when the
 * layout id is missing or any step of inflating and lookup throws.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class LabelFactory {
	private static final String TAG = LabelFactory.class.getName();
    
	public static TextView createLabel(Context context) {
		ManagerHub managers = ManagerHolder.getManager();
		Integer resId = managers.getResourceId("layout", "form_ctl_label");
		if (resId != null) {
			try {
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(resId, null, false);
				Integer contentId = managers.getResourceId("id", "content");
				return (TextView) view.findViewById(contentId);
			}
			catch (Exception ex) {
				Log.e(TAG, "Could not create label from resource", ex);
			}
		}
		return new TextView(context);
	}
}
