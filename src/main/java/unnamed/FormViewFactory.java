package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Provides an abstraction over form UI object creation.
 */
public interface FormViewFactory {
	/**
	 * Builds the field's input view and its label view for a parent.
	 */
	View getFieldView(Context context, ViewGroup parent);
	View getLabelView(Context context, ViewGroup parent);
}
