/*
 * Pairs a view with a boolean flag; the one-argument constructor sets the flag to false.
 */
package unnamed;

import android.view.View;

public class ViewSpec {
	private final View view;
	private final boolean flag;
    
	public ViewSpec(View view) {
		this.view = view;
		this.flag = false;
	}
    
	public ViewSpec(View view, boolean flag) {
		this.view = view;
		this.flag = flag;
	}

	public View getView() {
		return view;
	}

	public boolean isFlag() {
		return flag;
	}

}
