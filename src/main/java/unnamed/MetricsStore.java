/*
 * Keeps per-period usage counts for permissions in memory and in the file registry, and uploads
 * closed periods to the server. A sorted list of Metrics records holds the known periods, and its
 * last record is the open period that recordUsage adds to until the policy interval passes and a
 * new one is opened. Each used period is written under a key built from its start time, the list
 * is read back by the first public call, and entries are deleted only through canDiscard.
 * metricsLock guards the list and the open period, and uploadLock lets at most one upload run at a
 * time.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.model.metering.Metrics;
import com.dorbetra.lmclientlibrary.android.model.req.StoreMetricsRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MetricsStore extends AppAccess {
    private static final String TAG = MetricsStore.class.getName();
    private final LinkedList metricsList = new LinkedList();
    private final Object metricsLock = new Object();
    private final Object uploadLock = new Object();
    private Metrics currentMetrics;
    private boolean uploading = false;
    private boolean initialized = false;

    /**
     * One storage entry per start instant in milliseconds, so two records with the same start
     * share a key.
     */
    private static String buildMetricsKey(Metrics metrics) {
        return "metrics_" + Long.toString(metrics.getStart().getTime());
    }

    /**
     * A call made while another upload is in progress returns at once and sends nothing. The flag
     * is cleared in onFinished, or straight away when there is no rights object, so later calls
     * can run.
     */
    private void upload(StoreMetricsRequest request, boolean markUploaded) {
        synchronized (uploadLock) {
            if (uploading) {
                return;
            }
            uploading = true;
        }

        RightsObject rightsObject = getManagers().getRightsManager().getRightsObject();
        if (rightsObject != null) {
            final AsyncClient client = new AsyncClient();
            String path = UrlBuilder.restEndpoint()
                    .appendSegment("licenses")
                    .appendPath(rightsObject.getLicense().getId())
                    .appendSegment("metrics")
                    .appendSegment("store")
                    .toString();

            HttpEntityProvider entityProvider = new XmlRequestBody(request);
            GenericResponse.Parser parser = new GenericResponse.Parser();
            DateAwareHandler handler = new DateAwareHandler(getManagers()) {
                @Override
                protected void handleResponse(CommResponse response) {
                    // On success each sent record is flagged and rewritten, so its stored copy
                    // carries the uploaded flag.
                    if (markUploaded) {
                        for (Metrics metrics : request.getMetrics()) {
                            metrics.setUploaded(true);
                            synchronized (metricsLock) {
                                MetricsStore.this.saveMetrics(metrics);
                            }
                        }
                    }
                }
            };

            client.setAllowEmptyStatus(false);
            client.setRequireData(false);
            handler.setShowErrors(false);
            handler.setParseDates(markUploaded);
            new ServerTask(getManagers(), client, handler) {
                @Override
                protected void doWork() throws Exception {
                    client.postAsync(path, entityProvider, parser, handler);
                }

                @Override
                protected void onFinished() {
                    super.onFinished();
                    synchronized (uploadLock) {
                        uploading = false;
                    }

                }
            }.execute();
        } else {
            synchronized (uploadLock) {
                uploading = false;
            }
        }
    }

    /**
     * Opens a new period at start. The old period is written to storage and kept only if it saw
     * usage; an unused period is dropped from the list. The upload is started after metricsLock
     * has been released.
     */
    private void rollOver(Date start) {
        Metrics current;
        synchronized (metricsLock) {
            current = currentMetrics;
            currentMetrics = new Metrics(start);
            metricsList.add(currentMetrics);
            if (current.permissionsWereUsed()) {
                saveMetrics(current);
            } else {
                metricsList.remove(current);
            }
        }

        if (current.permissionsWereUsed()) {
            uploadPending();
        }
    }

    /**
     * True when the record has no stored entry or its entry was deleted, so callers drop a record
     * from memory only once storage no longer holds it.
     */
    private boolean canDiscard(Metrics metrics) {
        String metricsKey = buildMetricsKey(metrics);
        FileRegistry store = getManagers().getFileManager();
        return !store.hasEntry(metricsKey) || store.deleteEntry(metricsKey);
    }

    private long getRecentRetentionMillis() {
        RightsObject rightsObject = getManagers().getRightsManager().getRightsObject();
        // Falls back to 604800000 ms, seven days, when there is no rights object or the policy
        // sets no interval.
        return rightsObject != null && rightsObject.getPolicy().getMetricsInterval() != null ? rightsObject.getPolicy().getMetricsInterval() : 604800000L;
    }

    /**
     * Records with no usage are not written and still count as a success, so an unused open period
     * never creates a storage entry.
     */
    private boolean saveMetrics(Metrics metrics) {
        boolean success = true;
        if (metrics.permissionsWereUsed()) {
            String key = buildMetricsKey(metrics);
            try {
                byte[] serialized = XmlUtil.toBytes(metrics);
                getManagers().getFileManager().writeBytes(key, serialized);
            } catch (Exception e) {
                success = false;
            }
        }

        return success;
    }

    private long getMaxRetentionMillis() {
        RightsObject rightsObject = getManagers().getRightsManager().getRightsObject();
        // Falls back to 2419200000 ms, twenty-eight days.
        return rightsObject != null && rightsObject.getPolicy().getMetricsMemory() != null ? rightsObject.getPolicy().getMetricsMemory() : 2419200000L;
    }

    /**
     * Walks the sorted list from its first record and stops at the first one starting after now
     * minus the maximum retention. For example, with 28 days of retention and now at day 30,
     * records starting on or before day 2 are examined, and each is removed only if it was
     * uploaded, ended before day 2 and its storage entry is gone.
     */
    private void pruneOldMetrics() {
        synchronized (metricsLock) {
            Date now = now();
            Date earliest = new Date(now.getTime() - this.getMaxRetentionMillis());
            if (!((Metrics) this.metricsList.getFirst()).getStart().after(earliest)) {
                Iterator it = this.metricsList.iterator();

                while (it.hasNext()) {
                    Metrics metrics = (Metrics) it.next();
                    if (metrics.getStart().after(earliest)) {
                        break;
                    }

                    if (metrics.isUploaded() && metrics.getEnd().before(earliest) && this.canDiscard(metrics)) {
                        it.remove();
                    }
                }

            }
        }
    }

    private List getUnuploadedMetrics() {
        List unuploaded = new ArrayList();
        synchronized (metricsLock) {
            for (Metrics metrics : (LinkedList<Metrics>) metricsList) {
                // The open period is left out, so only closed periods are sent.
                if (metrics != currentMetrics && !metrics.isUploaded()) {
                    unuploaded.add(metrics);
                }
            }
            return unuploaded;
        }
    }

    private boolean saveCurrent() {
        return saveMetrics(currentMetrics);
    }

    private void ensureLoaded() {
        if (!initialized) {
            loadMetrics();
            initialized = true;
        }
    }

    /**
     * Rebuilds the list from every stored entry whose key starts with metrics_; entries that fail
     * to read or parse are skipped. After sorting, the last record becomes the open period, and a
     * fresh period starting now is used when nothing could be loaded.
     */
    private void loadMetrics() {
        FileRegistry registry = getManagers().getFileManager();
        synchronized (metricsLock) {
            metricsList.clear();

            List metricsToLoad = registry.listKeys("metrics_");
            if (metricsToLoad.isEmpty()) {
                metricsList.add(new Metrics(now()));
                currentMetrics = (Metrics) metricsList.getLast();
                return;
            }

            Metrics.MetricsParser metricsParser = new Metrics.MetricsParser();
            for (Object entry1 : metricsToLoad) {
                String entry = (String) entry1;
                try {
                    metricsList.add(XmlUtil.parseBytes(
                            registry.readBytes(entry), metricsParser));
                } catch (Exception e) {
                }
            }

            if (metricsList.isEmpty()) {
                metricsList.add(new Metrics(now()));
            } else {
                Collections.sort(metricsList);
            }

            currentMetrics = (Metrics) metricsList.getLast();
        }
    }

    private Date now() {
        return getManagers().getTimeManager().getCurrentTime();
    }

    /**
     * Counts usage in the window that ends now; for example, a millisAgo of 3600000 covers the
     * last hour.
     */
    public double getUsageSince(int permissionId, long millisAgo) {
        Date now = now();
        return getUsageBetween(permissionId, new Date(now.getTime() - millisAgo), now);
    }

    /**
     * Old uploaded records are pruned first, then each remaining record adds its own count inside
     * start and end.
     */
    public double getUsageBetween(int permissionId, Date start, Date end) {
        ensureLoaded();
        pruneOldMetrics();
        synchronized (metricsLock) {
            double usage = 0.0F;
            for (Object metrics1 : metricsList) {
                Metrics metrics = (Metrics) metrics1;
                usage += metrics.getUsageCount(permissionId, start, end);
            }

            return usage;
        }
    }

    /**
     * Rolls over when the open period has lasted at least the metrics interval: with a seven-day
     * interval and a period started on day 1, a use on day 8 closes it. The first use in a period
     * moves its start to that moment, which leaves no stale entry because an unused period was
     * never written. Each use rewrites the period's storage entry.
     */
    public void recordUsage(int permissionId) {
        ensureLoaded();
        Date now = now();
        if (now.getTime() - currentMetrics.getStart().getTime() >= getRecentRetentionMillis()) {
            rollOver(now);
        }

        boolean firstUse = !currentMetrics.permissionsWereUsed();
        synchronized (metricsLock) {
            if (firstUse) {
                currentMetrics.setStart(now);
            }

            currentMetrics.measureUsage(permissionId);
            currentMetrics.setEnd(now);
            this.saveCurrent();
        }
    }

    /**
     * Deletes each record's stored entry and empties the list, then opens a fresh period. If a
     * deletion fails it returns false at once and keeps that record and the ones after it. The
     * final save writes nothing, because the new period is unused, and returns true.
     */
    public boolean flush() {
        ensureLoaded();
        synchronized (metricsLock) {
            Iterator iterator = this.metricsList.iterator();

            while (iterator.hasNext()) {
                Metrics metrics = (Metrics) iterator.next();
                if (!this.canDiscard(metrics)) {
                    return false;
                }

                iterator.remove();
            }

            this.metricsList.add(new Metrics(this.now()));
            this.currentMetrics = (Metrics) this.metricsList.getLast();
            return this.saveCurrent();
        }
    }

    /**
     * Replaces local records with server-confirmed copies. The span from the earliest start to the
     * latest end across uploaded is found, every local record overlapping it is discarded, and
     * each uploaded record is flagged, saved and added. With uploaded periods covering days 1 to 3
     * and days 5 to 6, a local record covering only day 4 is also replaced. A failed delete or
     * save returns false partway through and keeps the changes already made.
     */
    public boolean storeUploaded(List uploaded) {
        if (uploaded.isEmpty()) {
            return true;
        } else {
            ensureLoaded();
            synchronized (metricsLock) {
                Metrics prev = (Metrics) uploaded.get(0);
                Date earliest = prev.getStart();
                Date latest = prev.getEnd();
                if (uploaded.size() >= 2) {
                    Iterator uploadedIter = uploaded.iterator();

                    while (uploadedIter.hasNext()) {
                        Metrics uploadedMetrics = (Metrics) uploadedIter.next();
                        if (uploadedMetrics.getStart().before(earliest)) {
                            earliest = uploadedMetrics.getStart();
                        }

                        if (uploadedMetrics.getEnd().after(latest)) {
                            latest = uploadedMetrics.getEnd();
                        }
                    }
                }

                Iterator metricsIter = this.metricsList.iterator();

                Metrics metrics;
                while (metricsIter.hasNext()) {
                    metrics = (Metrics) metricsIter.next();
                    if (metrics.overlaps(earliest, latest)) {
                        if (!canDiscard(metrics)) {
                            return false;
                        }

                        metricsIter.remove();
                    }
                }

                Iterator uit = uploaded.iterator();

                while (uit.hasNext()) {
                    metrics = (Metrics) uit.next();
                    metrics.setUploaded(true);
                    if (!saveMetrics(metrics)) {
                        return false;
                    }

                    metricsList.add(metrics);
                }

                Collections.sort(metricsList);
                return true;
            }
        }
    }

    public int getUsageCount(int permissionId) {
        ensureLoaded();
        pruneOldMetrics();

        synchronized (metricsLock) {
            int count = 0;

            for (Object metrics1 : metricsList) {
                Metrics metrics = (Metrics) metrics1;
                count += metrics.getUsageCount(permissionId);
            }

            return count;
        }
    }

    /**
     * Sends every closed record that is not yet uploaded in one request and marks them uploaded
     * when the server answers.
     */
    public void uploadPending() {
        ensureLoaded();
        List unuploaded = getUnuploadedMetrics();
        if (!unuploaded.isEmpty()) {
            this.upload(new StoreMetricsRequest(unuploaded), true);
        }

    }
}
