package unnamed;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;

import java.util.Date;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * A handler (Callback) that sits in charge of parsing the date given by the server when the communication is over.
 * It is only concerned about extracting the date. To do something with the object received it will redirect the call to the
 * handleResponse method.
 */
public abstract class DateAwareHandler extends OperationHandler {

	private static final String TAG = DateAwareHandler.class.getName();
	private static final String []dateFormats={"EEE, dd MMM yyyy HH:mm:ss zzz"};
	protected abstract void handleResponse(CommResponse response);

	private final FailureTracker cache;
	private final ServerClock times;
    private boolean parseDates;

	public DateAwareHandler(ManagerHub managerDirectory) {
		super(managerDirectory);
		ManagerHub managerHub = managerDirectory();
		cache = managerHub.getPolicyManager();
		times = managerHub.getTimeManager();
        parseDates=true;
	}

	/**
	 * Reads the date out of the head of the HTTP message, using a list of date formats.
	 * @param response
	 */
	private void readDateHeader(CommResponse response) {
		if (response.getResponse().getFirstHeader("Date") != null) {
			try {
				Date serverDate = DateUtils.parseDate(response.getResponse().getFirstHeader("Date").getValue(), dateFormats);
				times.storeServerTime(serverDate);
			} catch (DateParseException ex) {
				// error if no date format is applicable.
			}
		}
	}

	private ManagerHub managerDirectory() {
		return EnforcementManager.getManager().getManagerDirectory();
	}

	protected void onException(Exception ex) {
	}

	public void setParseDates(boolean parseDates) {
		this.parseDates = parseDates;
	}

	/**
	 * @see OperationHandler#handleResult(CommResponse)
	 */
	@Override
	public final void handleResult(CommResponse result) {
		cache.resetFailures();

		if (parseDates && result != null && result.getResponse() != null) {
			readDateHeader(result);
		}

		handleResponse(result);
	}

	/**
	 * @see OperationHandler#handleError(Exception)
	 */
	@Override
	public final void handleError(Exception ex) {
		super.handleError(ex);
		cache.recordFailure();
		onException(ex);
	}
}
