package com.dorbetra.lmclientlibrary.android.comm;

import com.dorbetra.lmclientlibrary.android.IExposed;

/**
 * Cache strategy to use when querying the enforcement manager.
 */
public enum CacheStrategy implements IExposed
{
	/**
	 * Always make a request to the server, but provide the cached data if the server can't
	 * be reached (for instance when the device is not connected to the network). Uses the
	 * value from the cache if the data that was retrieved from the server is dirty or
	 * there wasn't any data in the cache.
	 */
    CHECK_IF_DIRTY,
    
	/**
	 * Always make a request to the server.
	 */
    FORCE_REFRESH,

	/**
	 * Tries the cache first and uses the check if dirty strategy only if the data couldn't
	 * be found in the cache.
	 */
    TRY_LOCAL_FIRST
}
