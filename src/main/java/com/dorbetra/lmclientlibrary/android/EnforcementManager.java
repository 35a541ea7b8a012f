package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.dorbetra.lmclientlibrary.android.exceptions.BadConfigurationException;
import com.dorbetra.lmclientlibrary.android.exceptions.PolicyException;
import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionException;
import com.dorbetra.lmclientlibrary.android.exceptions.RightsObjectException;
import com.dorbetra.lmclientlibrary.android.util.AndroidResourceUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import unnamed.AsyncClient;
import unnamed.BindingRequest;
import unnamed.CachedProperties;
import unnamed.CertificateSync;
import unnamed.ClientContextCollector;
import unnamed.CommResponse;
import unnamed.ConversationButtonStore;
import unnamed.ConversationInbox;
import unnamed.DateAwareHandler;
import unnamed.DeviceUtil;
import unnamed.EncodedRightsObject;
import unnamed.FailureTracker;
import unnamed.FileRegistry;
import unnamed.GooglePlayLauncher;
import unnamed.HttpEntityProvider;
import unnamed.License;
import unnamed.LicenseStore;
import unnamed.LocaleUpdater;
import unnamed.ManagerHub;
import unnamed.MessageFetcher;
import unnamed.Messages;
import unnamed.MetricsStore;
import unnamed.NotificationStore;
import unnamed.Restriction;
import unnamed.RightsObject;
import unnamed.ServerClock;
import unnamed.ServerContextManager;
import unnamed.ServerEnforcer;
import unnamed.ServerTask;
import unnamed.ServiceInfoStore;
import unnamed.SslSocketFactories;
import unnamed.UrlBuilder;
import unnamed.XmlRequestBody;

/**
 * Central class for the Android client library. Provides entry points for most requirements and client library features.
 *
 */
public final class EnforcementManager implements IExposed {
    /** The client library package's name. */
    public static final String PACKAGE_NAME = EnforcementManager.class.getPackage().getName();
    /** The client library log tag for benchmarking */
    public static final String LOG_TAG_BENCHMARKING = PACKAGE_NAME + ".benchmarking";
    /** This class' name. */
    private static final String className = EnforcementManager.class.getName();
    /** The client library version */
    public static final String CLIENT_LIBRARY_VERSION = "2.0";
    /** The client library version as seen by a human */
    public static final String HUMAN_CLIENT_LIBRARY_VERSION = "2.0, rn/a";
    /** The client library target OS and version */
    public static final String CLIENT_LIBRARY_OS_AND_VERSION = "Androidn/a";
    /** The LML specification version */
    public static final String LML_VERSION = "1.9";
    /** The client library release version */
    public static final String RELEASE_VERSION = "2.4.1";
    /** The well known custom client context property for a user account ID */
    public static final String CUSTOM_PROVIDER_USER_ACCOUNT_ID = "provider.userAccountId";
    /** An singleton Random instance for public use */
    public static final Random RANDOM = new Random();
    /** The singleton. */
    private static final EnforcementManager instance = new EnforcementManager();

    /** The application context. */
    private Context applicationContext;
    /** The application thread Handler. */
    private Handler applicationHandler;
    /** The distribution id. */
    private String distributionId;
    /** The distribution password. */
    private String distributionPassword;
    /** The server endpoint URL. */
    private URI endPointUrl;

    /** The manager directory. */
    private ManagerHub managerDirectory;

    /** The various managers' instances. */
    private final ClientContextCollector customClientContext = new ClientContextCollector();
    private final LicenseStore licenseStore = new LicenseStore();
    private final MetricsStore rightsCache = new MetricsStore();
    private final StoreFrontManager storeFrontManager = new StoreFrontManager();
    private final MessageFetcher syncManager = new MessageFetcher();
    private final ConversationInbox policyManager = new ConversationInbox();
    private final ConversationButtonStore stateCache = new ConversationButtonStore();
    private final ServiceInfoStore licenseProperties = new ServiceInfoStore();
    private final FailureTracker policyEnforcer = new FailureTracker();
    private final ServerClock clock = new ServerClock();
    private final NotificationStore licenseCache = new NotificationStore();
    private final FileRegistry preferences = new FileRegistry();
    private final LocaleUpdater refreshTask = new LocaleUpdater();
    private final ServerEnforcer serverFlowManager = new ServerEnforcer();
    private final CachedProperties enforcementCache = new CachedProperties();
    private final ServerContextManager contextTracker = new ServerContextManager();
    private final CertificateSync logger = new CertificateSync();
    private final ItemPurchaseManager itemPurchaseManager = new ItemPurchaseManager();
    private final AuthenticationManager authenticationManager = new AuthenticationManager();
    private final GooglePlayLauncher usageRecords = new GooglePlayLauncher();

    /** Object to use as a guard for binding */
    private final Object bindingLock = new Object();

    /** Whether a binding is in progress */
    private boolean bindingInProgress = false;

    /** The assigned license change callbacks */
    private final List<EnforcementCallback> licenseChangeCallbacks = new ArrayList<EnforcementCallback>();

    /** The offline grace period, or 0 if none */
    private long offlineGracePeriod = 0;

    /** The permissions that are subject to the offline grace period */
    private int[] gracePeriodPermissions;

    /**
     * Prevents instantiation.
     */
    private EnforcementManager() {
        // Configure the native string translator
        AndroidResourceUtil.setReflectionPrefix("lime_");
    }

    /**
     * @return the initialized manager
     * @throws IllegalStateException if the manager has not been initialized
     */
    public static EnforcementManager getManager() {
        // A non-null application context is the sole marker of a completed initManager.
        if (instance.applicationContext == null) {
            throw new IllegalStateException("Enforcement manager has not been initialized");
        }

        return instance;
    }

    /**
     * Initializes the manager. Must be called before any service can be used, or an exception will occur.
     * @param applicationContext the Context for which to initialize the manager (use Application#getApplicationContext())
     * @param distributionId the distribution ID
     * @param distributionPassword the distribution password
     * @param endPointUrl the server end point to use
     * @throws IllegalArgumentException if at least one argument is null or empty, or if the endPointUrl is not a well-formed uri
     */
    public static void initManager(Context applicationContext, String distributionId, String distributionPassword, String endPointUrl) {
        if (distributionId == null || distributionId.length() <= 0) {
            throw new IllegalArgumentException("Distribution id can't be null or empty");
        }
        if (distributionPassword == null || distributionPassword.length() <= 0) {
            throw new IllegalArgumentException("Distribution password can't be null or empty");
        }
        if (endPointUrl == null || endPointUrl.length() <= 0) {
            throw new IllegalArgumentException("End point URL can't be null or empty");
        }

        // The URL is parsed first. A bad URL throws before the context is stored, so getManager
        // keeps reporting the manager as uninitialized.
        try {
            instance.endPointUrl = new URI(endPointUrl);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("End point URL '" + endPointUrl + "' is not a valid URL", e);
        }

        // new Handler() binds to the calling thread's Looper, so initManager must run on a thread
        // that has one, such as the main thread.
        instance.applicationContext = DeviceUtil.getApplicationContext(applicationContext);
        instance.applicationHandler = new Handler();
        instance.distributionId = distributionId;
        instance.distributionPassword = distributionPassword;

        // Calling getManagerDirectory here creates the hub. notifyEvent, notifyLicenseChanged and
        // bindLicense read the field directly and rely on it being set.
        Messages.setManager(instance.getManagerDirectory());
        SslSocketFactories.setManager(instance.getManagerDirectory());

        // The first message fetch runs off the calling thread so initialization does not wait on
        // the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                instance.syncManager.fetchIfDue();
            }
        }).start();
    }

    /**
     * Adds an {@link EnforcementCallback} that is notified of license changes
     */
    public boolean addLicenseChangeCallback(EnforcementCallback callback) {
        // A null callback returns false. Duplicates are kept, so a callback added twice is called
        // twice per change, and each remove drops one occurrence.
        return callback != null && licenseChangeCallbacks.add(callback);
    }

    /**
     * Asynchronously (hits the network) uses the currently installed rights object to bind with an account using well-known custom properties and notifies the
     * callback when done.
     * @param callback A callback to notify.
     */
    public void bindLicense(final LicenseBindingCallback callback) {
        // Check the payload
        final RightsObject rightsObject = licenseStore.getRightsObject();
        // Preconditions throw before the lock is taken, so a failed check never leaves
        // bindingInProgress set.
        if (rightsObject == null) {
            throw new BadConfigurationException("A license must be installed for binding");
        }

        // Check the context
        final String userAccountId = customClientContext.getCustomProperty(CUSTOM_PROVIDER_USER_ACCOUNT_ID);
        if (userAccountId == null) {
            throw new BadConfigurationException("The client context must contain a " + CUSTOM_PROVIDER_USER_ACCOUNT_ID + " property for binding; use setCustomClientContextProperty");
        }

        // Detect the activation code
        final String activationCode = rightsObject.getLicense().getActivationCode();

        // Lock for exclusive access to the binding code
        synchronized (bindingLock) {
            // Return immediately if a binding is already in progress
            if (bindingInProgress) {
                if (callback != null) {
                    callback.onCanceled();
                }
                return;
            }

            // Remember we're binding so that multiple attempts are ignored
            bindingInProgress = true;
        }

        // Create an asynchronous client
        final AsyncClient heep = new AsyncClient();

        // Compute the target URL
        final String url = UrlBuilder.restEndpoint().appendSegment("binding").toString();

        // Create the request body for the post operation
        final HttpEntityProvider body = new XmlRequestBody(new BindingRequest(userAccountId, activationCode));

        // Create a response handler to communicate the status back to the callback
        final DateAwareHandler lth = new DateAwareHandler(managerDirectory) {
            @Override
            protected void handleResponse(CommResponse response) {
                if (callback != null) {
                    callback.onSuccess(userAccountId, activationCode);
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);

                if (callback != null) {
                    callback.onFailure();
                }
            }
        };

        // Make sure errors are not shown to the user and configure response handling
        lth.setShowErrors(false);
        heep.setAllowEmptyStatus(false);
        heep.setRequireData(false);

        // Create a server task to make the request in a background thread
        new ServerTask(managerDirectory, heep, lth) {
            @Override
            protected void doWork() throws Exception {
                // Post the binding request asynchronously, errors will be handled via the response handler
                heep.postAsync(url, body, null, lth);
            }

            @Override
            public void onFinished() {
                // This is the only place the flag is cleared. If onFinished never ran, every later
                // bindLicense call would be cancelled.
                super.onFinished();

                // Remember that we're properly done binding so that other calls proceed
                synchronized (bindingLock) {
                    bindingInProgress = false;
                }
            }
        }.execute();
    }

    /**
     * Configures the manager by providing its distribution ID, password and server endpoint. Note that this will invalidate any collected client context.
     *
     * @param distributionId the distribution ID
     * @param distributionPassword the distribution password
     * @param endPointUrl the server end point to use
     * @throws IllegalArgumentException if null or empty distribution id, distribution password or empty server end point URL is provided.
     */
    public void configure(String distributionId, String distributionPassword, String endPointUrl) {
        if (distributionId == null || distributionId.length() <= 0) {
            throw new IllegalArgumentException("Distribution id can't be null or empty");
        }
        if (distributionPassword == null || distributionPassword.length() <= 0) {
            throw new IllegalArgumentException("Distribution password can't be null or empty");
        }
        if (endPointUrl == null || endPointUrl.length() <= 0) {
            throw new IllegalArgumentException("End point URL can't be null or empty");
        }

        // Parsing comes before any assignment, so a bad URL leaves the ID, password and URL
        // unchanged.
        try {
            this.endPointUrl = new URI(endPointUrl);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("End point URL '" + endPointUrl + "' is not a valid URL", e);
        }

        this.distributionId = distributionId;
        this.distributionPassword = distributionPassword;

        // Dropped so that no context collected under the previous configuration is reused.
        customClientContext.invalidateCollected();
    }

    /**
     * Enforces the specified permission. This is the main method used to protect a license feature.
     * @param caller the Activity that is enforcing the permission
     * @param feature the feature to enforce
     * @param callback the callback to notify of the enforcement outcome
     * @param measureUsage whether to measure the usage of the feature
     * @throws IllegalArgumentException if caller or feature is null
     */
    public void enforcePermission(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback, boolean measureUsage) {
        if (caller == null) {
            throw new IllegalArgumentException("Calling activity can't be null");
        }
        if (feature == null) {
            throw new IllegalArgumentException("Protected feature can't be null");
        }

        // Make sure the current data is recent enough
        refreshLicenseState();

        // Configure usage measurement for the feature
        feature.setMeasureUsage(measureUsage);

        // Check if the feature is granted
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Generate a unique key to use as a cache entry for enforcement
                String entryKey = "enforcement.automaticEnforcementProcess." + feature.getPermission();

                // Perform the enforcement, using the cache if enabled
                EnforcementEvent event;
                // The cache lock is held for the whole enforcement run, so concurrent checks for
                // one key compute only once. Every other cached getter waits meanwhile.
                synchronized (enforcementCache.getLock()) {
                    if (enforcementCache.containsKey(entryKey)) {
                        event = enforcementCache.getEnforcementEvent(entryKey);
                    } else {
                        event = runAutomaticEnforcementProcess(feature.getPermission(), true);
                        enforcementCache.put(entryKey, event);
                    }
                }

                // Notify the caller of the event
                notifyEvent(callback, event);

                // Process the event
                switch (event.getType()) {
                    // A rights object that failed to load gets the same purchase prompt as a
                    // missing one.
                    case -10150:
                        promptForNewLicense(caller, feature, callback);
                        break;
                    case 10100:
                        promptForPurchase(caller, feature, callback);
                        break;
                    case 10200:
                        promptForActiveSession(caller, feature, callback);
                        break;
                    case 10300:
                        promptForRevokedLicense(caller, feature, callback);
                        break;
                    case 10400:
                        promptForInactiveLicense(caller, feature, callback);
                        break;
                    case 10500:
                        promptForExpiredLicense(caller, feature, callback);
                        break;
                    case 10600:
                        promptLicenseForCode(caller, feature, callback, feature.getPermission());
                        break;
                    case 10700:
                        // This cast relies on events of type 10700 always being
                        // RestrictionEnforcementEvent instances.
                        promptLicenseForRestriction(caller, feature, callback, ((RestrictionEnforcementEvent)event).getRestriction());
                        break;
                    case 10800:
                        promptForOfflineCommunications(callback, feature);
                        break;
                    case 11000:
                        grantFeatureAccess(feature);
                        break;
                    // Any unlisted type throws on this worker thread, so the caller of
                    // enforcePermission sees no exception.
                    default:
                        throwUnexpectedEvent(event);
                }
            }
        }).start();
    }

    /**
     * Enforces the specified permission without taking any opportunity to trigger or require user intervention. Any outcome other than a granted feature
     * lets the feature check its access itself.
     * @param caller the Activity that is enforcing the permission
     * @param feature the feature to enforce
     * @param callback the callback to notify of the enforcement outcome
     * @param measureUsage whether to measure the usage of the feature
     * @throws IllegalArgumentException if caller or feature is null
     */
    public void enforcePermissionWithoutUserInteraction(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback, boolean measureUsage) {
        if (caller == null) {
            throw new IllegalArgumentException("Calling activity can't be null");
        }
        if (feature == null) {
            throw new IllegalArgumentException("Protected feature can't be null");
        }

        // Make sure the current data is recent enough
        refreshLicenseState();

        // Configure usage measurement for the feature
        feature.setMeasureUsage(measureUsage);

        // Check if the feature is granted
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Generate a unique key to use as a cache entry for enforcement
                String entryKey = "enforcement.automaticEnforcementProcess." + feature.getPermission();

                // Perform the enforcement, using the cache if enabled
                EnforcementEvent event;
                synchronized (enforcementCache.getLock()) {
                    if (enforcementCache.containsKey(entryKey)) {
                        event = enforcementCache.getEnforcementEvent(entryKey);
                    } else {
                        event = runAutomaticEnforcementProcess(feature.getPermission(), true);
                        enforcementCache.put(entryKey, event);
                    }
                }

                // Notify the caller of the event
                notifyEvent(callback, event);

                // Process the event
                switch (event.getType()) {
                    // Only 11000 grants access. Every other outcome, including errors, goes to
                    // notifyAndCheckAccess, and no prompt is shown.
                    case 11000:
                        grantFeatureAccess(feature);
                        break;
                    default:
                        notifyAndCheckAccess(caller, feature, callback);
                }
            }
        }).start();
    }

    /** {@inheritDoc} */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /** {@inheritDoc} */
    public Handler getApplicationHandler() {
        return applicationHandler;
    }

    /** {@inheritDoc} */
    public AuthenticationManager getAuthenticationManager() {
        return authenticationManager;
    }

    /** {@inheritDoc} */
    public String getCustomClientContextProperty(String propertyName) {
        return customClientContext.getCustomProperty(propertyName);
    }

    /** {@inheritDoc} */
    public String getDistributionId() {
        return distributionId;
    }

    /** {@inheritDoc} */
    public String getDistributionPassword() {
        return distributionPassword;
    }

    /** {@inheritDoc} */
    public URI getEndPointUrl() {
        return endPointUrl;
    }

    /** {@inheritDoc} */
    public ItemPurchaseManager getItemPurchaseManager() {
        return itemPurchaseManager;
    }

    /**
     * @return the assigned license change callbacks
     */
    public List<EnforcementCallback> getLicenseChangeCallbacks() {
        // A read-only view that still reflects later adds and removes.
        return Collections.unmodifiableList(licenseChangeCallbacks);
    }

    /** {@inheritDoc} */
    public String getLicenseProperty(String key) {
        // The four typed getters build the same key, so they share one cache entry per property
        // name.
        String entryKey = "serviceInformation." + key;

        // Perform the license property access, using the cache if enabled
        String value;
        synchronized (enforcementCache.getLock()) {
            if (enforcementCache.containsKey(entryKey)) {
                value = enforcementCache.getString(entryKey);
            } else {
                value = licenseProperties.getValue(key);
                enforcementCache.put(entryKey, value);
            }
        }
        return value;
    }

    /** {@inheritDoc} */
    public Boolean getLicensePropertyAsBoolean(String key) {
        String entryKey = "serviceInformation." + key;

        // Perform the license property access, using the cache if enabled
        Boolean value;
        synchronized (enforcementCache.getLock()) {
            if (enforcementCache.containsKey(entryKey)) {
                value = enforcementCache.getBoolean(entryKey);
            } else {
                value = licenseProperties.getBoolean(key);
                enforcementCache.put(entryKey, value);
            }
        }
        return value;
    }

    /** {@inheritDoc} */
    public Date getLicensePropertyAsDate(String key) {
        String entryKey = "serviceInformation." + key;

        // Perform the license property access, using the cache if enabled
        Date value;
        synchronized (enforcementCache.getLock()) {
            if (enforcementCache.containsKey(entryKey)) {
                value = enforcementCache.getDate(entryKey);
            } else {
                value = licenseProperties.getDate(key);
                enforcementCache.put(entryKey, value);
            }
        }
        return value;
    }

    /** {@inheritDoc} */
    public Integer getLicensePropertyAsInt(String key) {
        String entryKey = "serviceInformation." + key;

        // Perform the license property access, using the cache if enabled
        Integer value;
        synchronized (enforcementCache.getLock()) {
            if (enforcementCache.containsKey(entryKey)) {
                value = enforcementCache.getInteger(entryKey);
            } else {
                value = licenseProperties.getInteger(key);
                enforcementCache.put(entryKey, value);
            }
        }
        return value;
    }

    /** {@inheritDoc} */
    public ManagerHub getManagerDirectory() {
        // Created on first call. initManager calls this, so the field is set once the manager is
        // initialized.
        if (managerDirectory == null) {
            managerDirectory = new ManagerHub(this, customClientContext, licenseStore, rightsCache, storeFrontManager, syncManager, policyManager, stateCache, licenseProperties, policyEnforcer, clock, licenseCache, preferences, refreshTask, serverFlowManager, enforcementCache, logger, contextTracker, itemPurchaseManager, authenticationManager, usageRecords);
        }

        return managerDirectory;
    }

    /** {@inheritDoc} */
    public long getRemainingOfflineGracePeriod() {
        // Perform the remaining offline grace period access, using the cache if enabled
        long value;
        synchronized (enforcementCache.getLock()) {
            if (enforcementCache.containsKey("enforcement.offlineGracePeriod")) {
                value = enforcementCache.getLong("enforcement.offlineGracePeriod");
            } else {
                // The cached value is a snapshot. While it stays cached it does not count down;
                // the cache duration bounds how stale it gets.
                value = getRemainingOfflineGrace();
                enforcementCache.put("enforcement.offlineGracePeriod", value);
            }
        }
        return value;
    }

    /** {@inheritDoc} */
    public boolean hasLicense() {
        boolean value;
        synchronized (enforcementCache.getLock()) {
            if (enforcementCache.containsKey("enforcement.hasLicense")) {
                value = enforcementCache.getBoolean("enforcement.hasLicense");
            } else {
                // Make sure the data is current
                refreshLicenseState();
                value = licenseStore.hasRightsObject();
                enforcementCache.put("enforcement.hasLicense", value);
            }
        }
        return value;
    }

    /** {@inheritDoc} */
    public void initBackgroundServerFlow(String action) {
        initBackgroundServerFlow(action, null, null);
    }
    
    /** {@inheritDoc} */
    public void initBackgroundServerFlow(final String action, ProtectedFeature feature, EnforcementListener callback) {
        // Make sure the action is valid
        if (action == null || !action.matches("^[A-Za-z0-9_]+$")) {
            throw new IllegalArgumentException("Action " + action + " is invalid");
        }

        serverFlowManager.enforce(action, feature, callback);
    }

    /** {@inheritDoc} */
    public void initServerFlow(String action) {
        initServerFlow(action, null, null);
    }

    /** {@inheritDoc} */
    public void initServerFlow(final String action, ProtectedFeature feature, EnforcementListener callback) {
        // Make sure the action is valid
        if (action == null || !action.matches("^[A-Za-z0-9_]+$")) {
            throw new IllegalArgumentException("Action " + action + " is invalid");
        }

        storeFrontManager.initServerFlow(action, feature, callback, null);
    }

    /** {@inheritDoc} */
    public boolean installRightsObject(EncodedRightsObject encodedRightsObject) {
        // Remember the existing value for things that can be cleared on change
        Long oldLicenseId = null;

        // Detect an empty, broken or different current rights object
        RightsObject ro = licenseStore.getRightsObject();
        if (licenseStore.hasRightsObject() && ro == null) {
            // Invalid current rights object, we cannot recover its IDs
            return false;
        } else if (ro != null) {
            // Current rights object works, use its IDs
            oldLicenseId = ro.getLicense().getId();
        }

        // Install and detect a fatal error
        if (!licenseStore.install(encodedRightsObject)) {
            return false;
        }

        // Notify listeners that the license has changed
        notifyLicenseChanged();

        // Detect changed values of things that can be cleared on change
        ro = licenseStore.getRightsObject();
        // equals against a null old ID is false, so a first install with no previous license
        // always counts as a change. In that case policyManager is cleared, but rightsCache is
        // flushed only when a previous license existed.
        if (!ro.getLicense().getId().equals(oldLicenseId)) {
            // Purge the caches of changed values of things that can be cleared on change
            if (oldLicenseId != null) {
                rightsCache.flush();
            }
            policyManager.clearAll();
        }

        // Only handle non-standalone situations specially
        if (ro.getLicense().getProductDefinition().getType() != 2) {
            // Purge the caches of things that can change without the rights object ID changing
            licenseProperties.saveAll();
            stateCache.clearAllButtons();
        }

        return true;
    }

    /** {@inheritDoc} */
    public boolean isConversationInProgress() {
        return ConversationActivity.isActive();
    }

    /** {@inheritDoc} */
    public EnforcementEvent isUsageGranted(int permission) {
        String entryKey = "enforcement.automaticEnforcementProcess." + permission;

        // Perform the usage access, using the cache if enabled
        EnforcementEvent event;
        // On a miss this runs the enforcement synchronously on the caller's thread while holding
        // the cache lock.
        synchronized (enforcementCache.getLock()) {
            if (enforcementCache.containsKey(entryKey)) {
                event = enforcementCache.getEnforcementEvent(entryKey);
            } else {
                // Make sure the data is current
                refreshLicenseState();
                event = runAutomaticEnforcementProcess(permission, false);
                enforcementCache.put(entryKey, event);
            }
        }
        return event;
    }

    /** {@inheritDoc} */
    public void manageLicense() {
        manageLicense(null, null);
    }

    /** {@inheritDoc} */
    public void manageLicense(ProtectedFeature feature, EnforcementListener callback) {
        storeFrontManager.initLicenseManagementProcess(feature, callback);
    }

    /**
     * Posts the specified event to the application thread handler. This ensures the event is passed to the callback in a thread-safe way.
     * @param callback the callback to be notified of the event
     * @param eventType the type of event
     */
    public void notifyEvent(final EnforcementListener callback, final int eventType) {
        // A null callback is a no-op. The listener is always invoked through postToUi.
        if (callback != null) {
            managerDirectory.postToUi(new Runnable() {
                @Override
                public void run() {
                    callback.notifyEnforcementEvent(new EnforcementEvent(eventType));
                }
            });
        }
    }

    /**
     * Posts the specified event to the application thread handler. This ensures the event is passed to the callback in a thread-safe way.
     * @param callback the callback to be notified of the event
     * @param event the event
     */
    public void notifyEvent(final EnforcementListener callback, final EnforcementEvent event) {
        if (callback != null) {
            managerDirectory.postToUi(new Runnable() {
                @Override
                public void run() {
                    callback.notifyEnforcementEvent(event);
                }
            });
        }
    }

    /**
     * Notifies all assigned license change callbacks
     */
    public void notifyLicenseChanged() {
        managerDirectory.postToUi(new Runnable() {
            @Override
            public void run() {
                // The live list is iterated on the UI thread. Callbacks must not add or remove
                // callbacks from call(), or the ArrayList iterator throws
                // ConcurrentModificationException.
                for (EnforcementCallback licenseChangeCallback : licenseChangeCallbacks) {
                    licenseChangeCallback.call();
                }
            }
        });
    }

    /**
     * Removes a license change callback that was previously added.
     * @param callback the callback to remove
     * @return true if the callback was present
     */
    public boolean removeLicenseChangeCallback(EnforcementCallback callback) {
        return licenseChangeCallbacks.remove(callback);
    }

    /**
     * Runs the automatic enforcement process by analyzing the state of the current rights object or the absence of it.
     * @param permission the permission to enforce
     * @return an event describing its outcome.
     */
    protected EnforcementEvent runAutomaticEnforcementProcess(int permission, boolean performMetric) {
        // Attempt to load the rights object, if possible
        RightsObject ro;
        // An unreadable rights object becomes a -10150 error event carrying the exception message.
        // This is kept distinct from an absent one.
        try {
            ro = licenseStore.loadRightsObject();
        } catch (RightsObjectException e) {
            return new EnforcementErrorEvent(-10150, e.getMessage());
        }

        // Start enforcing
        EnforcementEvent event;

        // Check for an absent rights object
        if (ro == null) {
            // Check if the rights object is absent but allowed during the offline grace period
            long remainingGracePeriod = getOfflineGracePeriodFor(permission);
            // Grace applies only when the permission has at least 1 ms of grace, the grace clock
            // is running, and at least 1 ms is left. If the clock has not started,
            // offlineGracePeriodStartedNow records it, so the first check without a rights object
            // starts the countdown. Example: a 86,400,000 ms period started 3,600,000 ms ago
            // leaves 82,800,000 ms, so access is granted.
            if (remainingGracePeriod >= 1L && (isOfflineGraceStarted() || offlineGracePeriodStartedNow()) && remainingGracePeriod - getOfflineGraceElapsed() >= 1L) {
                event = new EnforcementEvent(11000);
            } else {
                event = new EnforcementEvent(10100);
            }
        } else {
            // Check if there are conversations that require the user's attention
            if (policyManager.hasBlocking()) {
                event = new EnforcementEvent(10200);
            } else {
                // Check the license status
                License lic = ro.getLicense();
                // Statuses are checked in a fixed order: 3, 2, 4, then expiry against the server
                // clock and policy. Status 4 and expiry produce the same event.
                if (lic.getStatus() == 3) {
                    event = new EnforcementEvent(10300);
                } else if (lic.getStatus() == 2) {
                    event = new EnforcementEvent(10400);
                } else if (lic.getStatus() == 4) {
                    event = new EnforcementEvent(10500);
                } else if (lic.isExpired(clock.getCurrentTime(), ro.getPolicy())) {
                    event = new EnforcementEvent(10500);
                } else {
                    // Check if the permission is granted
                    if (lic.getProductDefinition().hasPermission(permission)) {
                        // Check if the restrictions allow the code to be run
                        for (Restriction restriction : ro.getLicense().getProductDefinition().getRestrictions()) {
                            try {
                                restriction.check(permission, ro, getManagerDirectory());
                            } catch (RestrictionException e) {
                                // Save the restriction that isn't requested - this will give the user info on what the issue is
                                return new RestrictionEnforcementEvent(restriction, e.getMessage());
                            }
                        }

                        // Check if updates are required
                        try {
                            // The policy is checked only after every restriction passes. A failure
                            // yields 10800, which the interactive switch turns into the offline
                            // communications prompt.
                            policyEnforcer.checkPolicy(ro);
                        } catch (PolicyException e) {
                            // Even if there is incoming content, the protected feature shouldn't be run 
                            return new EnforcementEvent(10800);
                        }

                        // The permission is not blocked by any restriction
                        event = new EnforcementEvent(11000);
                    } else {
                        event = new PermissionEnforcementEvent(permission);
                    }
                }
            }

        }

        return event;
    }

    /** {@inheritDoc} */
    public void setCustomClientContextProperty(String key, String value) {
        customClientContext.setCustomProperty(key, value);
    }

    /** {@inheritDoc} */
    public void setDevMode(boolean devMode) {
        _Development.setDevMode(devMode, getApplicationContext());
    }

    /**
     * Sets the distribution id for the current session.
     * @param distributionId the distribution id
     */
    protected void setDistributionId(String distributionId) {
        this.distributionId = distributionId;
    }

    /**
     * Sets the distribution password for the current session.
     * @param distributionPassword the distribution password
     */
    protected void setDistributionPassword(String distributionPassword) {
        this.distributionPassword = distributionPassword;
    }

    /** {@inheritDoc} */
    public void setLicenseCacheDuration(long cacheDuration) {
        enforcementCache.setTtl(cacheDuration);
    }

    /** {@inheritDoc} */
    public void setOfflineGracePeriod(long offlineGracePeriod, int...permissions) {
        // Both fields are set under the cache lock, which enforcement runs also hold. The stored
        // array is the caller's own if one is passed explicitly. Passing no permissions gives an
        // empty array, so no permission receives grace.
        synchronized (enforcementCache.getLock()) {
            this.offlineGracePeriod = offlineGracePeriod;
            this.gracePeriodPermissions = permissions;

            enforcementCache.touch();
        }
    }

    /** {@inheritDoc} */
    public void setPromptLocally(boolean promptLocally) {
        storeFrontManager.setPromptLocally(promptLocally);
    }

    /**
     * Uninstalls the currently installed rights object.
     * @return true if the rights object was removed
     */
    protected boolean uninstallRightsObject() {
        // Try deleting the RO
        if (!licenseStore.uninstall()) {
            return false;
        }

        // Notify license change callbacks
        notifyLicenseChanged();

        return true;
    }

    /**
     * Notifies the callback of the non-interactive enforcement outcome and lets the feature check its access itself.
     * @param callback the callback to notify
     * @param feature the feature to check
     */
    private void notifyAndCheckAccess(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback) {
        // The listener already received the original event in run(), so here it receives a second
        // event before the feature checks itself.
        notifyEvent(callback, new EnforcementEvent(20700));
        feature.checkAccess();
    }

    /**
     * Starts the first blocking conversation for the feature.
     */
    private void promptForActiveSession(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback) {
        policyManager.startFirstBlocking(feature, callback);
    }

    /**
     * Prompts the user to purchase a license because none is installed.
     */
    private void promptForPurchase(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback) {
        String promptMessage = Messages.translate(getApplicationContext(), "purchase_license_confirm|You don't have a license for this application. Do you wish to purchase one?");

        // Show the strings to the user
        storeFrontManager.promptLicenseManagementFromEnforcement(feature, callback, promptMessage);
    }

    /**
     * Prompts the user to purchase a license because the rights object could not be loaded.
     */
    private void promptForNewLicense(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback) {
        String promptMessage = Messages.translate(getApplicationContext(), "purchase_license_confirm|You don't have a license for this application. Do you wish to purchase one?");

        // Show the strings to the user
        storeFrontManager.promptLicenseManagementFromEnforcement(feature, callback, promptMessage);
    }

    /**
     * Prompts the user to purchase a new license because the current one has expired.
     */
    private void promptForExpiredLicense(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback) {
        String promptMessage = Messages.translate(getApplicationContext(), "license_expired|Your license has expired and is no longer valid.");

        // Show the strings to the user
        storeFrontManager.promptLicenseManagementFromEnforcement(feature, callback, withPromptSuffix(promptMessage));
    }

    /**
     * Prompts the user to purchase a new license because the current one has been deactivated.
     */
    private void promptForInactiveLicense(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback) {
        String promptMessage = Messages.translate(getApplicationContext(), "license_inactive|Your license has been deactivated and is no longer valid.");

        // Show the strings to the user
        storeFrontManager.promptLicenseManagementFromEnforcement(feature, callback, withPromptSuffix(promptMessage));
    }

    /**
     * Prompts the user to purchase a new license because the current one has been revoked.
     */
    private void promptForRevokedLicense(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback) {
        String promptMessage = Messages.translate(getApplicationContext(), "license_revoked|Your license has been revoked and is no longer valid.");

        // Show the strings to the user
        storeFrontManager.promptLicenseManagementFromEnforcement(feature, callback, withPromptSuffix(promptMessage));
    }

    /**
     * Prompts the user to restore communications with the license server.
     */
    private void promptForOfflineCommunications(EnforcementListener callback, ProtectedFeature feature) {
        String promptMessage = Messages.translate(getApplicationContext(), "policy_communications_offline|The application has been unable to contact the license server for too long. You cannot use any feature until communications are restored.");

        // Show the strings to the user
        storeFrontManager.promptForCommunications(callback, feature, promptMessage);
    }

    /**
     * Prompts the user about the restriction that blocks the feature.
     */
    private void promptLicenseForRestriction(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback, Restriction restriction) {
        String promptMessage = Messages.permissionRestrictedMessage(getApplicationContext(), restriction);

        // Show the permission in the prompt
        storeFrontManager.promptLicenseManagementFromEnforcement(feature, callback, promptMessage);
    }

    /**
     * Prompts the user to purchase a new license because the permission is not granted.
     */
    private void promptLicenseForCode(final Activity caller, final ProtectedFeature feature, final EnforcementListener callback, int code) {
        String promptMessage = Messages.permissionDeniedMessage(getApplicationContext(), code);

        // Show the permission in the prompt
        storeFrontManager.promptLicenseManagementFromEnforcement(feature, callback, withPromptSuffix(promptMessage));
    }

    /**
     * Throws an exception for an unexpected enforcement event.
     */
    private void throwUnexpectedEvent(EnforcementEvent event) {
        // Thrown on the enforcement worker thread.
        throw new UnsupportedOperationException("An unexpected enforcement event occurred (" + event.getDescription() + ")");
    }

    /**
     * Grants access to the feature.
     */
    private void grantFeatureAccess(ProtectedFeature feature) {
        feature.grantAccess();
    }

    /**
     * Gets the remaining offline grace period.
     * @return The remaining grace period in ms
     */
    private long getRemainingOfflineGrace() {
        // Return 0 if no grace period is configured
        if (offlineGracePeriod <= 0L) {
            return 0L;
        }

        // Check if the grace period has been started
        if (!isOfflineGraceStarted()) {
            // The full grace period is remaining
            return offlineGracePeriod;
        }

        // Compute how long it has been running and how much is left
        long remaining = offlineGracePeriod - getOfflineGraceElapsed();
        // Clamped at zero. A 60,000 ms period with 90,000 ms elapsed returns 0.
        return remaining > 0L ? remaining : 0L;
    }

    /**
     * Determines if the grace period has been started.
     */
    private boolean isOfflineGraceStarted() {
        return preferences.hasEntry("offline_grace_period_start");
    }

    /**
     * To be called when the grace period is actually started now. This will record the start in the preferences.
     * @return true if the start was recorded
     */
    private boolean offlineGracePeriodStartedNow() {
        return recordOfflineGracePeriodStart(clock.getCurrentTime().getTime());
    }

    /**
     * Gets the amount of time elapsed, correcting for clock changes.
     * @return the time that has elapsed in ms
     */
    private long getOfflineGraceElapsed() {
        try {
            // Read the grace period start time
            long gracePeriodStart = Long.parseLong(preferences.readString("offline_grace_period_start"));

            // Get the current time
            long now = clock.getCurrentTime().getTime();

            // Fix an inconsistent grace period start time (clock reverse)
            if (gracePeriodStart > now && recordOfflineGracePeriodStart(now)) {
                // Use NOW as the start time
                gracePeriodStart = now;
            }

            return now - gracePeriodStart;
        } catch (Exception e) {
            // Default to a lack of offline grace period value
            return offlineGracePeriod;
        }
    }

    /** Updates the grace period start time. */
    private boolean recordOfflineGracePeriodStart(long gracePeriodStart) {
        // Write failures are reported as false instead of being thrown.
        try {
            preferences.writeString("offline_grace_period_start", Long.toString(gracePeriodStart));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gets the configured grace period for a permission, if applicable.
     * @return The grace period in ms or 0 if grace is not available for the permission
     */ 
    private long getOfflineGracePeriodFor(int check) {
        // Return 0 if no grace period is configured
        if (offlineGracePeriod > 0L) {
            // Determine if the grace period is allowed
            boolean allowed = false;
            // Grace applies only to permissions listed in setOfflineGracePeriod.
            for (int permission : gracePeriodPermissions) {
                if (permission == check) {
                    allowed = true;
                    break;
                }
            }

            // Use the configured grace period if the permission is subject to it, otherwise return 0ms
            return allowed ? offlineGracePeriod : 0L;
        } else {
            return 0L;
        }
    }

    /**
     * Refreshes the license data in a background thread.
     */
    private void refreshLicenseState() {
        // Each call starts a new thread and returns before any step completes. The steps run in
        // this order on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Refresh rights objects, conversations
                clock.maybeSyncTime();
                syncManager.fetchIfDue();
                rightsCache.uploadPending();
                refreshTask.refreshAsync();
                licenseStore.refresh(true);
            }
        }).start();
    }

    /**
     * Appends a space and the purchase new licenses suffix to the supplied text.
     */
    private String withPromptSuffix(String text) {
        // Example: "Your license has expired and is no longer valid." plus a space plus the
        // translated purchase question.
        return new StringBuilder(text).
            append(' ').
            append(Messages.translate(getApplicationContext(), "purchase_license_confirm_new|Do you wish to purchase a new license?")).
        toString();
    }
}
