package com.dorbetra.lmclientlibrary.android;

import com.dorbetra.lmclientlibrary.android.auth.ConsumerCredentials;
import com.dorbetra.lmclientlibrary.android.auth.CredentialsCallback;
import com.dorbetra.lmclientlibrary.android.comm.CacheStrategy;
import com.dorbetra.lmclientlibrary.android.model.itempurchase.ItemCatalog;
import com.dorbetra.lmclientlibrary.android.model.itempurchase.ItemPurchaseCart;
import com.dorbetra.lmclientlibrary.android.model.itempurchase.ItemPurchaseHistory;

import java.util.Date;

import unnamed.AppAccess;
import unnamed.AsyncClient;
import unnamed.ClientContext;
import unnamed.CommResponse;
import unnamed.DateAwareHandler;
import unnamed.FormRequestParams;
import unnamed.HttpEntityProvider;
import unnamed.ItemPurchaseHistoryRequest;
import unnamed.ParcelableCache;
import unnamed.ServerTask;
import unnamed.TimestampedParcel;
import unnamed.UrlBuilder;
import unnamed.XmlParser;
import unnamed.XmlRequestBody;

/**
 * Allows you to perform all sorts of actions with item purchase orders.
 * 
 * <p>The provided functionality allows you to:</p>
 * <ul>
 *   <li>Retrieve the list of all purchasable and purchased items</li>
 *   <li>Retrieve the complete history of all item purchases</li>
 *   <li>Retrieve the purchase history for any item</li>
 *   <li>Initiate the purchase process for a specified cart</li>
 * </ul>
 */
@SuppressWarnings({"PMD.ImmutableField","PMD.LongVariable"})
public class ItemPurchaseManager extends AppAccess implements IExposed {
    private final static String TAG = ItemPurchaseManager.class.getName();
    
    // 7 days in ms: 7 × 24 × 60 × 60 × 1000 = 604,800,000. The L suffixes keep the product in long
    // arithmetic, so a larger day count such as 30 (2,592,000,000) does not overflow int.
    private long localCacheLifetime = 7L * 24L * 60L * 60L * 1000L; // 7 days by default
    
    protected ItemPurchaseManager() {
    }
    
    /**
     * Retrieves the complete catalog of all purchased and purchasable items. The
     * resulting information obtained by the callback is only as old as the 
     * {@link #setLocalCacheLifetime(long) local cache lifetime} property.
     * 
     * <p>By default, this method only uses cached data if it can be determined
     * that the data has not changed since it was last retrieved.</p>
     * 
     * @param callback the callback that will be notified after the fetch operation
     */
    public void getItemCatalog(ItemCatalogCallback callback) {
        // CHECK_IF_DIRTY sends the cache timestamp as If-Modified-Since, so a 304 reuses the
        // cached catalog.
        getItemCatalog(callback, CacheStrategy.CHECK_IF_DIRTY);
    }
    
    /**
     * Retrieves the complete catalog of all purchased and purchasable items. The
     * resulting information obtained by the callback is only as old as the 
     * {@link #setLocalCacheLifetime(long) local cache lifetime} property.
     * 
     * @param callback the callback that will be notified after the fetch operation
     * @param cacheStrategy the caching strategy
     */
    public void getItemCatalog(ItemCatalogCallback callback, CacheStrategy cacheStrategy) {
        // validate the parameter 
        if (callback == null) throw new IllegalArgumentException("Callback can't be null.");
        
        ParcelableCache cache = catalogCache();
        TimestampedParcel timestampedParcel = cache.load();
        Date sinceDate = null;
        
        // With no cached parcel every strategy makes a full fetch with no If-Modified-Since.
        if (timestampedParcel != null) {
            // TRY_LOCAL_FIRST answers from an unexpired cache on the caller's thread and sends no
            // request at all.
            if (cacheStrategy == CacheStrategy.TRY_LOCAL_FIRST) {
                if (isCacheExpired(timestampedParcel)) {
                    // An expired entry is dropped and sinceDate stays null, so the server must
                    // return the whole catalog.
                    cache.remove();
                } else {
                    callback.onCatalogReceived((ItemCatalog) timestampedParcel.getParcel());
                    return;
                }
            } else if (cacheStrategy != CacheStrategy.FORCE_REFRESH) {
                // Any strategy other than TRY_LOCAL_FIRST and FORCE_REFRESH sends the cache
                // timestamp as a conditional date. FORCE_REFRESH still passes the parcel but sends
                // no date.
                sinceDate = timestampedParcel.getTimestamp();
            }
        }
        
        // The catalog is fetched without authenticating first. Both history requests authenticate.
        fetchCatalog(callback, cache, timestampedParcel, sinceDate);
    }

    /**
     * Retrieves the complete purchase history for the current application
     * instance. There is no guarantee that the result is up to date on the
     * device. The resulting information obtained by the callback is only as old
     * as the {@link #setLocalCacheLifetime(long) local cache lifetime} property.
     *
     * <p>By default, this method only uses cached data if it can be determined
     * that the data has not changed since it was last retrieved.</p>
     * 
     * @param callback the callback that will be notified after the fetch operation
     */
    public void getPurchaseHistory(PurchaseHistoryCallback callback) {
        getPurchaseHistory(callback, CacheStrategy.CHECK_IF_DIRTY);
    }
    
    /**
     * Retrieves the complete purchase history for the current application
     * instance. There is no guarantee that the result is up to date on the
     * device. The resulting information obtained by the callback is only as old
     * as the {@link #setLocalCacheLifetime(long) local cache lifetime} property.
     *
     * @param callback the callback that will be notified after the fetch operation
     * @param cacheStrategy the caching strategy
     */
    public void getPurchaseHistory(final PurchaseHistoryCallback callback, CacheStrategy cacheStrategy) {
        // validate the parameter 
        if (callback == null) throw new IllegalArgumentException("Callback can't be null.");
        
        final ParcelableCache cache = historyCache();
        final TimestampedParcel timestampedParcel = cache.load();
        // Final and assigned on every branch, so the anonymous authentication callback below can
        // capture it.
        final Date sinceDate;
        
        if (timestampedParcel != null) {
            if (cacheStrategy == CacheStrategy.TRY_LOCAL_FIRST) {
                if (isCacheExpired(timestampedParcel)) {
                    cache.remove();
                    sinceDate = null;
                } else {
                    callback.onHistoryReceived((ItemPurchaseHistory) timestampedParcel.getParcel());
                    return;
                }
            } else if (cacheStrategy == CacheStrategy.FORCE_REFRESH) {
                sinceDate = null;
            } else {
                sinceDate = timestampedParcel.getTimestamp();
            }
        } else {
            sinceDate = null;
        }
            
        // The history request is sent only after onAuthenticated. On failure the callback gets
        // GENERAL_AUTHENTICATION_ERROR and nothing is sent.
        getManagers().getAuthenticationManager().authenticate(new AuthenticationManager.AuthenticationCallback() {
            @Override public void onAuthenticated() {
                // A null SKU asks for the history of all items and uses the shared history cache.
                fetchPurchaseHistory(callback, cache, timestampedParcel, sinceDate, null);
            }
            
            @Override public void onAuthenticationFailed() {
                callback.onInterrupted(newInterruption(ItemPurchaseReturnCodes.GENERAL_AUTHENTICATION_ERROR));
            }
        });
    }

    /**
     * Retrieves the complete purchase history for specified item SKU. There is
     * no guarantee that the result is up to date on the device. The resulting
     * information obtained by the callback is only as old as the
     * {@link #setLocalCacheLifetime(long) local cache lifetime} property.
     * 
     * <p>By default, this method only uses cached data if it can be determined
     * that the data has not changed since it was last retrieved.</p>
     * 
     * @param sku the item's unique SKU
     * @param callback the callback that will be notified after the fetch operation
     */
    public void getPurchaseHistory(String sku, PurchaseHistoryCallback callback) {
        getPurchaseHistory(sku, callback, CacheStrategy.CHECK_IF_DIRTY);
    }
    
    /**
     * Retrieves the complete purchase history for specified item SKU. There is
     * no guarantee that the result is up to date on the device. The resulting
     * information obtained by the callback is only as old as the
     * {@link #setLocalCacheLifetime(long) local cache lifetime} property.
     * 
     * @param sku the item's unique SKU
     * @param callback the callback that will be notified after the fetch operation
     * @param cacheStrategy the caching strategy
     */
    public void getPurchaseHistory(final String sku, final PurchaseHistoryCallback callback, CacheStrategy cacheStrategy) {
        // validate the parameters 
        if (sku == null || sku.equals("")) throw new IllegalArgumentException("SKU can't be null or empty.");
        if (callback == null) throw new IllegalArgumentException("Callback can't be null.");
        
        // Each SKU has its own cache file, independent of the full-history cache.
        final ParcelableCache cache = skuHistoryCache(sku);
        final TimestampedParcel timestampedParcel = cache.load();
        final Date sinceDate;
        
        if (timestampedParcel != null) {
            if (cacheStrategy == CacheStrategy.TRY_LOCAL_FIRST) {
                if (isCacheExpired(timestampedParcel)) {
                    cache.remove();
                    sinceDate = null;
                } else {
                    callback.onHistoryReceived((ItemPurchaseHistory) timestampedParcel.getParcel());
                    return;
                }
            } else if (cacheStrategy == CacheStrategy.FORCE_REFRESH) {
                sinceDate = null;
            } else {
                sinceDate = timestampedParcel.getTimestamp();
            }
        } else {
            sinceDate = null;
        }
            
        getManagers().getAuthenticationManager().authenticate(new AuthenticationManager.AuthenticationCallback() {
            @Override public void onAuthenticated() {
                // Same flow as the full history, but the SKU is sent in the request body.
                fetchPurchaseHistory(callback, cache, timestampedParcel, sinceDate, sku);
            }
            
            @Override public void onAuthenticationFailed() {
                callback.onInterrupted(newInterruption(ItemPurchaseReturnCodes.GENERAL_AUTHENTICATION_ERROR));
            }
        });
    }

    /**
     * Initiates the purchase flow for the given cart.
     * 
     * @param cart the cart of items the user intends to purchase
     * @param callback the callback that will be notified of the operation's result
     */
    public void purchaseItems(ItemPurchaseCart cart, final PurchaseItemsCallback callback) {
        // validate the parameters 
        if (cart == null) throw new IllegalArgumentException("Item purchase cart can't be null.");
        // An empty cart is rejected before any authentication or server work starts.
        if (cart.isEmpty()) throw new IllegalArgumentException("Item purchase cart can't be empty.");
        if (callback == null) throw new IllegalArgumentException("Callback can't be null.");

        // The cart is sent as the "itemPurchaseCart" form parameter. Credentials may be added to
        // the same params later.
        final FormRequestParams params = new FormRequestParams("itemPurchaseCart", cart);
        
        AuthenticationManager authenticationManager = getManagers().getAuthenticationManager();
        
        // With a valid session no consumer credentials are attached.
        if (authenticationManager.hasValidSession()) {
            startPurchaseFlow(callback, params);
        } else {
            // we need to send the consumer credentials along with the request
            authenticationManager.getApplicationCredentials(new CredentialsCallback() {
                @Override public void setCredentials(ConsumerCredentials credentials) {
                    // Credentials are attached only when some were obtained. The flow starts in
                    // either case.
                    if (credentials != null) params.putXml("consumerCredentials", credentials);
                    
                    startPurchaseFlow(callback, params);
                }
            });
        }
    }
    
    /**
     * Sets the lifetime of the local cache.
     * 
     * @param lifetime the lifetime in ms to set (use -1 for an infinite lifetime)
     */
    public void setLocalCacheLifetime(long lifetime) {
        // Any negative value disables expiry. 0 makes every cached entry count as expired. Only
        // later isCacheExpired checks see the change; cached files are not rewritten.
        localCacheLifetime = lifetime;
    }
    
    // Posts the catalog request and reports either the fresh catalog or the cached one on 304. The
    // callback always runs on the UI thread.
    private void fetchCatalog(
            final ItemCatalogCallback callback,
            final ParcelableCache cache,
            final TimestampedParcel timestampedParcel,
            Date sinceDate) {
        // make an async request with HTTP caching enabled
        final AsyncClient client = new AsyncClient();

        client.setAllowEmptyStatus(true);

        // sinceDate is non-null only when a parcel was loaded. This keeps the 304 branch from
        // running without cached contents to return.
        if (timestampedParcel != null && sinceDate != null) {
            client.setIfModifiedSince(sinceDate);
        }

        // build the URL
        final String url = UrlBuilder.restEndpoint().appendSegment("itemPurchase").appendSegment("catalog").toString();

        // create the request body
        ClientContext clientContext = getManagers().getContextManager().buildContext();
        // The catalog body carries only the client context, with no SKU or filter.
        final HttpEntityProvider provider = new XmlRequestBody(clientContext);

        // create the handler, which returns to the UI thread
        final DateAwareHandler handler = new DateAwareHandler(getManagers()) {
            @Override
            @SuppressWarnings("PMD.CloseResource")
            protected void handleResponse(final CommResponse response) {
                // The result is handed back through postToUi, so callbacks never run on the
                // network thread.
                AppAccess.getManagers().postToUi(new Runnable() {
                    @Override
                    public void run() {
                        // check for NOT MODIFIED
                        if (response.getStatusCode() == 304) {
                            // return the cached contents
                            callback.onCatalogReceived((ItemCatalog) timestampedParcel.getParcel());
                        } else {
                            // return the catalog
                            ItemCatalog catalog = (ItemCatalog) response.getHandler().getData();

                            // The fresh catalog replaces the cached parcel, and that is what the
                            // next load returns.
                            cache.save(catalog);

                            callback.onCatalogReceived(catalog);
                        }
                    }
                });
            }

            @Override
            protected void onException(Exception exception) {
                // The base handling runs first, then the caller gets a generic connection error on
                // the UI thread.
                super.onException(exception);

                AppAccess.getManagers().postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInterrupted(newInterruption(ItemPurchaseReturnCodes.GENERAL_CONNECTION_ERROR));
                    }
                });
            }
        };

        handler.setParseDates(false);

        ServerTask worker = new ServerTask(getManagers(), client, handler) {
            @Override
            protected void doWork() throws Exception {
                // create the parser for the catalog
                ItemCatalog.ItemCatalogParser parser = new ItemCatalog.ItemCatalogParser();

                // PERFORM ASYNC
                client.postAsync(url, provider, parser, handler);
            }
        };

        // Nothing is sent until execute(); postAsync is issued from the worker's doWork.
        worker.execute();
    }
    
    // Posts the history request, for one SKU or for all items when sku is null. Callers pass a
    // non-null sinceDate only with a cached parcel, so a 304 can always be served from the cache.
    private void fetchPurchaseHistory(
            final PurchaseHistoryCallback callback,
            final ParcelableCache cache,
            final TimestampedParcel timestampedParcel,
            Date sinceDate,
            String sku) {
        // make an async request with HTTP caching enabled
        final AsyncClient client = new AsyncClient();
        
        client.setAllowEmptyStatus(true);
        
        if (sinceDate != null) client.setIfModifiedSince(sinceDate);
        
        // build the URL
        final String url = UrlBuilder.restEndpoint().appendSegment("itemPurchase").appendSegment("purchasehistory").toString();
        
        // create the request body
        ClientContext clientContext = getManagers().getContextManager().buildContext();
        
        // A null SKU here means the history of all items.
        ItemPurchaseHistoryRequest purchaseHistoryRequest = new ItemPurchaseHistoryRequest(clientContext, sku);
        
        final HttpEntityProvider provider = new XmlRequestBody(purchaseHistoryRequest);

        // create the parser for the purchase history
        final XmlParser parser = new ItemPurchaseHistory.ItemPurchaseHistoryParser();
        
        // create the handler, which returns to the UI thread
        final DateAwareHandler handler = new DateAwareHandler(getManagers()) {
            @Override
            @SuppressWarnings("PMD.CloseResource")
            protected void handleResponse(final CommResponse response) {
                AppAccess.getManagers().postToUi(new Runnable() {
                    @Override public void run() {
                        // check for NOT MODIFIED
                        if (response.getStatusCode() == 304) {
                            // return the cached contents
                            callback.onHistoryReceived((ItemPurchaseHistory) timestampedParcel.getParcel());
                        } else {
                            // return the history
                            ItemPurchaseHistory history = (ItemPurchaseHistory) response.getHandler().getData();
                            
                            // The fresh history replaces whichever cache was passed in, shared or
                            // per-SKU.
                            cache.save(history);
                            
                            callback.onHistoryReceived(history);
                        }
                    }
                });
            }
            
            @Override
            protected void onException(Exception exception) {
                super.onException(exception);

                AppAccess.getManagers().postToUi(new Runnable() {
                    @Override public void run() {
                        callback.onInterrupted(newInterruption(ItemPurchaseReturnCodes.GENERAL_CONNECTION_ERROR));
                    }
                });
            }
        };
        
        handler.setParseDates(false);
        
        ServerTask worker = new ServerTask(getManagers(), client, handler) {
            @Override
            protected void doWork() throws Exception {
                // PERFORM ASYNC
                client.postAsync(url, provider, parser, handler);
            }
        };
        
        worker.execute();
    }
    
    // Runs the "purchaseItem" server flow and turns its enforcement events into exactly one
    // success or interruption callback.
    private void startPurchaseFlow(final PurchaseItemsCallback callback, FormRequestParams params) {
        // this field is used to interrupt the purchase flow in case of an error
        // tested in one of the event notifications
        final boolean[] finished = { false };

        // The one-element array lets the anonymous listener change a captured final local.
        getManagers().getStoreFrontManager().initServerFlow("purchaseItem", null, new EnforcementListener() {
            @Override @SuppressWarnings({ "synthetic-access", "FutureReturnValueIgnored",
                "PMD.AvoidReassigningParameters" })
            public void notifyEnforcementEvent(final EnforcementEvent evt) {
                // make sure we haven't already been triggered
                if (!finished[0]) {
                    // The only type treated as success; its event carries the purchased cart.
                    // Types not listed below are ignored and leave the flow open.
                    if (evt.isType(40100)) {
                        // The flag is set before posting, so events arriving before the runnable
                        // runs are dropped.
                        finished[0] = true;

                        AppAccess.getManagers().postToUi(new Runnable() {
                            @Override public void run() {
                                ItemPurchaseCompleteEnforcementEvent event = (ItemPurchaseCompleteEnforcementEvent) evt;
                                callback.onPurchaseSuccessful(event.getCart());
                            }
                        });
                    } else if (evt.isType(30200)) {
                        // Each interruption maps one or more event types to a return code and
                        // passes the raw event along for details.
                        interruptPurchase(callback, finished, ItemPurchaseReturnCodes.FLOW_ALREADY_IN_PROGRESS, evt);
                    } else if (evt.isType(-1000) ||
                            evt.isType(-1001)) {
                        interruptPurchase(callback, finished, ItemPurchaseReturnCodes.GENERAL_CLIENT_LIBRARY_ERROR, evt);
                    } else if (evt.isType(-2006) ||
                            evt.isType(-2005) ||
                            evt.isType(-2003) ||
                            evt.isType(-2007) ||
                            evt.isType(-2004)) {
                        interruptPurchase(callback, finished, ItemPurchaseReturnCodes.GENERAL_CONNECTION_ERROR, evt);
                    } else if (evt.isType(-2002) ||
                            evt.isType(-2001) ||
                            evt.isType(-2000)) {
                        interruptPurchase(callback, finished, ItemPurchaseReturnCodes.GENERAL_INTERNAL_SERVER_ERROR, evt);
                    } else if (evt.isType(30700)) {
                        interruptPurchase(callback, finished, ItemPurchaseReturnCodes.FLOW_CANCELED_BY_USER, evt);
                    }
                }
            }
        }, params);
    }
    
    // Marks the flow finished before posting, so no later event can trigger a second callback.
    private void interruptPurchase(final PurchaseItemsCallback callback, boolean[] finished, final int returnCode, final EnforcementEvent evt) {
        finished[0] = true;

        getManagers().postToUi(new Runnable() {
            @Override public void run() {
                callback.onInterrupted(new ItemPurchaseInterruption(returnCode, evt));
            }
        });
    }
    
    private boolean isCacheExpired(TimestampedParcel timestampedParcel) {
        // Age = now − timestamp. With the default 604,800,000 ms, an entry saved 8 days ago
        // (691,200,000 ms) is expired; one saved 6 days ago is not. A negative lifetime never
        // expires.
        return localCacheLifetime >= 0L && System.currentTimeMillis() - timestampedParcel.getTimestamp().getTime() >= localCacheLifetime;
    }

    private static ItemPurchaseInterruption newInterruption(int code) {
        return new ItemPurchaseInterruption(code);
    }

    private ParcelableCache catalogCache() {
        return new ParcelableCache(getManagers().getFileManager(), "cache_itemPurchaseCatalog", ItemCatalog.class);
    }
    
    private ParcelableCache historyCache() {
        return new ParcelableCache(getManagers().getFileManager(), "cache_itemPurchaseHistory", ItemPurchaseHistory.class);
    }
    
    private ParcelableCache skuHistoryCache(String sku) {
        // Example: SKU "abc" maps to cache_itemPurchaseHistory_bySku_abc. Empty SKUs are rejected
        // earlier.
        return new ParcelableCache(getManagers().getFileManager(), "cache_itemPurchaseHistory_bySku_" + sku, ItemPurchaseHistory.class);
    }

    // Removes the shared history and catalog caches; per-SKU history caches are left as they are.
    // If the history removal throws, the catalog removal is skipped and false is returned.
    protected boolean clearAllCaches() {
        boolean success = true;
        
        try {
            historyCache().remove();
            catalogCache().remove();
        } catch (Exception exception) {
            success = false;
        }

        return success;
    }
    
    /** 
     * Callback for item purchase-related operations.
     */
    public interface ItemPurchaseCallback extends IExposed {
        /**
         * Called when the item purchase related operation was interrupted.
         * 
         * @param interruption object specifying the interruption details
         */
        void onInterrupted(ItemPurchaseInterruption interruption);
    }
    
    /** 
     * Callback for catalog fetch operations.
     */
    public interface ItemCatalogCallback extends IExposed, ItemPurchaseCallback {
        /**
         * Called when the catalog has been received.
         * 
         * @param catalog the catalog
         */
        void onCatalogReceived(ItemCatalog catalog);
    }
    
    /** 
     * Callback for history fetch operations.
     */
    public interface PurchaseHistoryCallback extends IExposed, ItemPurchaseCallback {
        /**
         * Called when the history has been received.
         * 
         * @param history the history received
         */
        void onHistoryReceived(ItemPurchaseHistory history);
    }

    /** 
     * Callback for purchase operations.
     */
    public interface PurchaseItemsCallback extends IExposed, ItemPurchaseCallback {
        /**
         * Called when the items have been successfully purchased.
         *
         * @param purchasedCart the cart holding all the items which have just
         *            been purchased
         */
        void onPurchaseSuccessful(ItemPurchaseCart purchasedCart);
    }
}
