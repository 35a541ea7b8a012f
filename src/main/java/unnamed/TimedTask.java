package unnamed;

import android.os.AsyncTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Represents a task that will be interrupted
 * if it takes too long and that can be cancelled
 * manually.
 */
public abstract class TimedTask {
	private static final String TAG = TimedTask.class.getName();
	
	private final ManagerHub manager;
	private AsyncTask task;
	private volatile boolean starting;
	/**
	 * Fixed at 25000 ms, i.e. 25 seconds, for every task; getTimeoutMillis() reports this value.
	 */
	private final long timeoutMillis = 25000;
	
	/**
	 * Creates a new timed AsyncTask wrapper.
	 * 
	 * @param manager manager context
	 */
	protected TimedTask(ManagerHub manager) {
		this.manager = manager;
	}
	
    /**
     * Main task method, to be run on a thread outside the
     * application thread.
     * 
     * @throws Exception to signal an error
     */
	protected abstract void doWork() throws Exception;
    
	/**
	 * Handler called when an error occurred during execution.
     * 
     * @param ex the cause of the error
     */
	protected void onError(Exception ex) {
	}
    
	/**
	 * Called when the task finishes, whether with success,
     * failure, timeout or cancellation.
     */
	protected void onFinished() {
	}
    
	/**
	 * Called in the background thread after the main task method
     * has returned or failed.
	 */
	protected void onRunStart() {
	}
    
	/**
	 * Called in the background thread before the main task method runs.
	 */
	protected void onRunPrepare() {
	}
    
	/**
	 * Handler called when a timeout occurs.
     * Runs in the timer thread.
     */
	protected void onTimeout() {
	}

	/**
	 * Called when this task is cancelled.
	 */
	protected void onCancelRequested() {
	}
    
	/**
	 * Called at the end of a manual cancellation.
	 */
	protected void onAfterCancel() {
	}
	
    /**
     * Called after the task returns a no-error result.
     * Runs in the main app thread.
     */ 
	protected void onSuccess() {
	}

    /**
     * Gets the timeout duration for this task.
     * The execute() method will call onTimeout() if a timeout occurs.
     * @return the timeout duration in milliseconds
     */
	public Long getTimeoutMillis() {
		return this.timeoutMillis;
	}
    
    /**
     * Cancels this task if it is running.
     */
	public void cancel() {
		// The cancel result is ignored; onCancelRequested, onFinished and onAfterCancel run in
		// that order whenever a task is set.
		if (task != null) {
			onCancelRequested();
			if (!task.cancel(true)) {
				// Nothing to do if the task could not be cancelled
			}
			onFinished();
			onAfterCancel();
		}
	}
    
	/**
	 * Executes the task asynchronously in a thread different from the main application thread
     * and reports the result through the callback methods.
     *
     * @throws IllegalStateException if the task is already executing
	 */
	public void execute() {
		synchronized(this) {
			// task is non-null only from when the posted runnable creates it until finish() or
			// onCancelled() clears it.
			if (this.starting || this.task != null) {
				// Only one execution at a time
				throw new IllegalStateException("Task is currently executing");
			}
			this.starting = true;
            
			// Start the task through the manager
			this.manager.postToUi(new Runnable() {
                @Override
                public void run() {
                    final Timer timer = new Timer();
                    final AtomicBoolean reported = new AtomicBoolean();

                    // Prepare the task
                    task = new AsyncTask() {
                        // Runs doWork() on the background thread and returns its exception, or
                        // null on success; onRunStart() follows doWork() on both paths.
                        protected Exception runTask(Object[] objects) {
                            onRunPrepare();
                            Exception e = null;
                            try {
                                doWork();
                                onRunStart();
                            } catch (Exception ex) {
                                // On failure the timeout timer is stopped at once so it cannot
                                // fire while the error is delivered.
                                e = ex;

                                // Stop the timeout timer
                                timer.cancel();
                                timer.purge();

                                onRunStart();
                            }
                            return e;
                        }


                        // The timer is stopped and the result claimed before the callbacks so a late
                        // timeout cannot also report; onFinished() always precedes onError() or onSuccess().
                        protected void finish(Exception e) {
                            // Stop the timeout timer
                            timer.cancel();
                            timer.purge();

                            if (!reported.compareAndSet(false, true)) {
                                // A timeout was already reported
                            } else if (e != null) {
                                onFinished();
                                onError(e);
                            } else {
                                onFinished();
                                onSuccess();
                            }
                            task = null;
                        }

                        protected Object doInBackground(Object[] params) {
                            return runTask(params);
                        }

                        // After cancellation AsyncTask does not call onPostExecute, so only the
                        // reference is cleared and the timer stopped here; callbacks come from cancel() or the timeout.
                        protected void onCancelled() {
                            timer.cancel();
                            task = null;
                        }

                        protected void onPostExecute(Object error) {
                            finish((Exception)error);
                        }
                    };

                    starting = false;

                    // Start the timeout monitor
                    timer.schedule(new TimerTask() {
                        // Runs on the timer thread after 25 s; if the task is still set and not yet
                        // reported it is interrupted, then onFinished() and onTimeout() run on that thread.
                        public void run() {
                            if (task != null && reported.compareAndSet(false, true)) {
                                task.cancel(true);

                                onFinished();
                                onTimeout();
                            }
                        }
                    }, timeoutMillis);

                    // Send off the task to a different thread
                    task.execute();
                }
            });
		}
	}
}
