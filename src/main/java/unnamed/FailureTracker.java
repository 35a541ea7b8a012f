/*
 * Counts communication failures and remembers when the first one in the current run happened, then
 * checks those figures against a rights object's policy limits. recordFailure and resetFailures
 * update a map of decimal strings held by this instance, and checkPolicy parses them back and
 * throws PolicyException when the limits are passed. The intended order is to record on each
 * failure, check before use and reset after a successful exchange.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.PolicyException;

import java.util.HashMap;
import java.util.Map;

public class FailureTracker extends AppAccess {
    /**
     * Keys map to decimal strings; an absent key means no failure has been recorded since the last
     * reset.
     */
    private final Map values = new HashMap();

    private Integer getInteger(String key) {
        return getIntegerOrDefault(key, (Integer) null);
    }

    private Integer getIntegerOrDefault(String key, Integer defaultValue) {
        String s = (String) this.values.get(key);
        return s != null ? Integer.valueOf(s) : defaultValue;
    }

    private Long getLongOrDefault(String key, Long defaultValue) {
        String s = (String) this.values.get(key);
        return s != null ? Long.valueOf(s) : defaultValue;
    }

    private void putValue(String key, String value) {
        this.values.put(key, value);
    }

    private Long getLong(String key) {
        return getLongOrDefault(key, (Long) null);
    }

    private boolean hasValue(String key) {
        return this.values.containsKey(key);
    }

    private void removeValue(String key) {
        values.remove(key);
    }

    protected void recordFailure() {
        int prevFailures = getIntegerOrDefault("comm.numberOfFailures", 0).intValue();
        // The timestamp is stored only once, so the offline span is measured from the start of the
        // failing run, not from the latest attempt.
        if (!this.hasValue("comm.firstFailure")) {
            this.putValue("comm.firstFailure", Long.toString(this.getManagers().getTimeManager().getCurrentTime().getTime()));
        }

        this.putValue("comm.numberOfFailures", Integer.toString(prevFailures + 1));
    }

    public void checkPolicy(RightsObject rightsObject) throws PolicyException {
        Long maxOffline = rightsObject.getPolicy().getMaxOfflineTime();
        Long firstFailure = getLong("comm.firstFailure");
        Integer maxFailures = rightsObject.getPolicy().getMaxCommunicationsFailure();
        Integer numberOfFailures = getInteger("comm.numberOfFailures");
        long now = this.getManagers().getTimeManager().getCurrentTime().getTime();
        // When only one limit is set, that limit alone can trigger. When both are set, both must
        // be exceeded: with limits of 1000 ms and 3 failures, 2000 ms offline with 2 failures
        // passes, while 2000 ms with 4 failures throws. Comparisons are strict, so exactly
        // reaching a limit does not throw, and a missing failure record never throws.
        if (maxOffline == null || maxFailures == null) {
            if (maxOffline != null && firstFailure != null && now - firstFailure.longValue() > maxOffline.longValue()) {
                throw new PolicyException("Offline time " + (now - firstFailure.longValue()) + " exceeds max " + maxOffline);
            }

            if (maxFailures != null && numberOfFailures != null && numberOfFailures.intValue() > maxFailures.intValue()) {
                throw new PolicyException("Number of communications failures "
                        + numberOfFailures + " exceeds max " + maxFailures);
            }
        } else if (firstFailure != null && numberOfFailures != null && now - firstFailure.longValue() > maxOffline.longValue()
                && numberOfFailures.intValue() > maxFailures.intValue()) {
            throw new PolicyException("Communications failed "
                    + "because offline time " + (now - firstFailure.longValue()) + " exceeds max "
                    + maxOffline + " and number of communications failures "
                    + numberOfFailures + " exceeds max " + maxFailures);
        }

    }

    protected void resetFailures() {
        this.removeValue("comm.firstFailure");
        this.removeValue("comm.numberOfFailures");
    }
}
