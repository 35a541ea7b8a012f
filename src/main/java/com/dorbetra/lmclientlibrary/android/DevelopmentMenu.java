package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Provides access to development tools through a menu.
 */
public final class DevelopmentMenu implements IExposed {
	private static final String TAG = DevelopmentMenu.class.getName();

	/**
	 * Offset for the IDs of this menu's items.
	 */
	private static int offset = 512;
	
	/**
	 * Constructor.
	 */
	private DevelopmentMenu () {
	}

	/**
	 * Sets the offset to use.
	 * 
	 * @param offset the offset to use
	 */
	public static void setOffset (int offset) {
		// Static, so the value applies to every caller, and no range check is made.
		DevelopmentMenu.offset = offset;
	}
	
	/**
	 * Adds no menu items.
	 * 
	 * @param menu the menu to augment
	 * @param order order start
	 */
	public static void createOptionsMenu (Menu menu, int order) {
	}
	
	/**
	 * Handles no menu items.
	 * 
	 * @param activity the activity
	 * @param item the menu item
	 * @param callback the refresh callback to use
	 * @return Always false
	 */
	public static boolean onOptionsItemSelected (Activity activity, MenuItem item, DataRefreshCallback callback) {
		// createOptionsMenu adds no items, so no item belongs to this menu and the caller must
		// handle every item itself.
		return false;
	}	

	/**
	 * Leaves the menu unchanged.
	 * 
	 * @param menu the menu
	 */
	public static void prepareOptionsMenu (Menu menu) {
	}
	
	/**
	 * Handles refreshing the data for this menu.
	 */
	public interface DataRefreshCallback extends IExposed {
		/**
		 * Called when a refresh is needed.
		 */
		public void refresh ();
	}
}
