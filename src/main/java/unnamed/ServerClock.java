package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.FileException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Manages access to a corrected time according to the server time.
 */
public class ServerClock extends AppAccess {

	private static final String LOG_TAG = ServerClock.class.getName();

	/**
	 * Time lock. Guards access to the stored server time.
	 */
	private final Object timeLock = new Object();

	/**
	 * Request lock. Ensures that no more than one request is issued to the
	 * server.
	 */
	private final Object requestLock = new Object();

	/**
	 * True if a request has been issued and not completed.
	 */
	private boolean requestPending = false;

	/**
	 * Server time. Initially null if not loaded.
	 */
	private Date serverTime;

	/**
	 * Ensures that the server time has been loaded from the registry.
	 */
	private void ensureServerTime() {
		// if already loaded, nothing else to do
		if (serverTime != null) {
			// Null means both "not loaded" and "nothing stored", so with no stored time the
			// registry is checked on every call.
			return;
		}

		// load from the file registry
		synchronized (timeLock) {
			if (serverTime == null) {
				serverTime = loadServerTime();
			}
		}
	}

	/**
	 * Loads the time from the registry, if found.
	 * 
	 * @return The stored server time, or null if none is stored.
	 */
	private Date loadServerTime() {
		// On any read or parse failure a refresh is requested and null is returned, so callers
		// fall back to the system clock.
		Date ret = null;

		// reads the server time from the file registry
		try {
			FileRegistry fr = getManagers().getFileManager();
			String timeString;
			synchronized (timeLock) {
				// Existence check and read hold timeLock so they cannot interleave with a
				// background write.
				if (!fr.hasEntry("server_time")) {
					return ret;
				}

				timeString = fr.readString("server_time");
			}

			// Checks if we have a server time to return
			ret = timeString == null ? null : new Date(
					Long.parseLong(timeString));

		}
		// the string value couldn't be parsed for a date
		catch (NumberFormatException exception) {
			// request a fresh time from the server
			requestServerTime();
		}
		catch (Exception exception) {
			// if it can't be loaded, then request it anyway
			requestServerTime();
		}

		return ret;
	}

	/* ------------------- TIME GETTER METHODS -------------------------- */

	/**
	 * Returns the corrected system time, according to the server time.
	 * 
	 * @return The corrected time.
	 */
	public Date getCurrentTime() {
		ensureServerTime();

		Date sysTime = Calendar.getInstance().getTime();
		synchronized (timeLock) {
			// The result is max(system time, stored server time): a clock set back cannot move
			// time earlier, but a clock set ahead is not pulled back.
			if (serverTime != null) {
				// never goes behind the stored server time
				sysTime = new Date(Math.max(sysTime.getTime(),
						serverTime.getTime()));
			}
		}
		return sysTime;
	}

	/**
	 * Stores the given server time in the background and resets the loaded
	 * time so that it is read again on next access.
	 * 
	 * @param now
	 *            The server time.
	 */

	protected void storeServerTime(final Date now) {
		(new Thread(new Runnable() {

			@Override
			public void run() {
				String actualTime = Long.toString(now.getTime());
				synchronized (timeLock) {
					Date adjusted = new Date();

					try {
						FileRegistry fr = getManagers().getFileManager();
						// A failed write is ignored. Clearing serverTime either way makes the next
						// access reread the registry.
						fr.writeString("server_time", actualTime);
					} catch (FileException exception) {
					}
					serverTime = null;
				}
			}
		})).start();
	}

	/**
	 * Checks if the stored server time is less than 30s ahead of the system
	 * clock.
	 * 
	 * @return True if synchronized or not yet loaded.
	 */
	protected boolean isClockSynced() {
		ensureServerTime();
		synchronized (timeLock) {
			if (serverTime != null) {
				Date currentTime = Calendar.getInstance().getTime();
				// True when the server time is less than 30000 ms ahead; a server time behind the
				// system clock always counts as synced.
				return (serverTime.getTime() - currentTime.getTime()) < 30000L;
			} else {
				return true;
			}
		}
	}

	/**
	 * Requests the current time from the server with a given probability.
	 */
	public void maybeSyncTime() {
		// gets a probabilistic factor:
		// time synchronizations will occur only with a probability indicated in
		// the matching rights policy or regression back to the default value
		// which is 1%
		double time_sync_probability = 0.01;
		RightsObject ro = this.getManagers().getRightsManager().getRightsObject();

		if (ro != null && ro.getPolicy() != null
				&& ro.getPolicy().getServerTimeDownloadProbability() != null) {
			// The policy value replaces the 1% default; 0 never syncs, and 1 or more syncs on
			// every call.
			time_sync_probability = ro.getPolicy().getServerTimeDownloadProbability().doubleValue();
		}

		// requests the time from the server according to the computed
		// probability
		if (Math.random() < time_sync_probability) {
			requestServerTime();
		}
	}

	/**
	 * Issues a server request to get the time.
	 */
	protected void requestServerTime() {

		// At most one request in flight; the flag is cleared in onFinished.
		synchronized (requestLock) {
			// a request is already pending, don't request the time again
			if (requestPending) {
				return;
			}
			requestPending = true;
		}

		final AsyncClient client = new AsyncClient();

		final String url = UrlBuilder.restEndpoint()
				.appendSegment("time")
				.appendSegment("now").toString();

		final XmlParser<Long> timeParser = new XmlParser<Long>() {
			@Override
			public Long parse(XmlPullParser parser) throws IOException,
					XmlPullParserException, ValidationException {
				try {
					// The response body text is epoch milliseconds.
					return Long.parseLong(parser.nextText());
				} catch (NumberFormatException ex) {
					throw new ValidationException("Data must be a long", ex);
				}
			}

		};

		final DateAwareHandler uh = new DateAwareHandler(
				this.getManagers()) {
			@Override
			protected void handleResponse(CommResponse response) {
				// gets the server time
				Date now = new Date(((Long) response.getHandler().getData()).longValue());

				// adjusts the stored time
				storeServerTime(now);
			}
		};

		uh.setShowErrors(false);
		client.setReportErrors(false);

		ServerTask task = new ServerTask(this.getManagers(), client,
				uh) {
			@Override
			protected void doWork() throws Exception {
				client.getAsync(url, timeParser, uh);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				requestPending = false;
			}
		};
		task.execute();
	}

}
