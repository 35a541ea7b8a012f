package unnamed;

import android.content.Intent;

import com.dorbetra.lmclientlibrary.android.EnforcementEvent;
import com.dorbetra.lmclientlibrary.android.actions.PollingAction;
import com.dorbetra.lmclientlibrary.android.actions.WaitForegroundAction;

/**
 * Interface to support the handling of actions
 */
public interface ActionHandler {
	
	/**
	 * Notifies an enforcement event
	 */
	public void notifyEnforcement(EnforcementEvent event);
	
	/**
	 * Shows a message
	 */
	public void showAlert(String message);
	
	/**
	 * Show a dialog
	 */
	public void showDialog(String question, Boolean closeOnOk, Boolean saveOnOk, FormRequestParams params);
	
	/**
	 * Dismisses a notification
	 */
	public void dismissNotification(String id);
	
	/**
	 * Launches an activity
	 */
	public void launchActivity(Intent intent);
	
	/**
	 * Waits for the application to be in the foreground
	 */
	public void waitForForeground(WaitForegroundAction action);
	
	/**
	 * Schedules polling after the given delay
	 */
	public void schedulePolling(PollingAction action);
	
	/**
	 * Schedules polling after a delay from the reference time
	 */
	public void schedulePollingFor(PollingAction action, String delayReference);
	
	/**
	 * Completes the current execution
	 */
	public void onComplete();
}
