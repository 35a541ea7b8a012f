package com.dorbetra.lmclientlibrary.android.util;

import android.content.Context;

import com.dorbetra.lmclientlibrary.android.IExposed;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides utility methods that relate to Android resources.
 *    
 */
public class AndroidResourceUtil implements IExposed {
        
	private static final String className = AndroidResourceUtil.class.getName();
	
	// Cached maps
	private static Map resourceIdCache = null;
	private static Map resourceClassCache = null;
	private static Map resourcePrefixes = null;
	private static boolean reflectionEnabled = true;
	
	// Lock for concurrent access to the static resource ID variables.
    private static final Object cacheLock = new Object();
	
	private AndroidResourceUtil() {
	}
	
	/**
	 * Obtains the resource id class associated with the specified context.
	 * 
	 * @param context Context to look into 
	 * @param resourceType The resource type (one of "id", "layout", "string", "style", "bool", "drawable")
	 * @return The resource ID class, null if it cannot be found
	 */
	private static Class loadResourceClass(Context context, String resourceType) {

        // Get Class that contains resource ID field for the specified context
        final Map resClassCache = getResourceClassCache();
        Class resClass = null;
        
        // A cached class is used when present. Otherwise the class is looked up by name and the
        // result is not put back into the cache here.
        if (resClassCache.containsKey(resourceType)) {
        	resClass = (Class)resClassCache.get(resourceType);
        } else {
        	try {
                // Nested classes use '$' in their binary name, so package "a.b" and type "string"
                // give "a.b.R$string".
                resClass = Class.forName(context.getApplicationContext().getPackageName() + ".R$" + resourceType);
            } catch (ClassNotFoundException e) {
                // Client context does not contain the resource ID
                return null;
            }
        }
        
        return resClass;
	}
	
	/**
	 * Obtains the resource id value of the specified resource within the specified context.
	 * 
	 * @param context The context to look into
	 * @param resourceType The resource type (one of "id", "layout", "string", "style", "bool", "drawable")
	 * @param resourceName The resource to find
	 * @return The resource id value, null if it cannot be found
	 */
	private static Integer loadResourceId(Context context, String resourceType, String resourceName) {
		
		Class resClass = loadResourceClass(context, resourceType);
		if (resClass == null) {
			return null;
		}
		
		return findResourceField(resClass, resourceName);
	}
    
	/**
	 * Obtains the resource id value of the specified resource within the specified context.
	 * 
	 * @param resClass Class that contains the possible resources
	 * @param resourceName The resource to find
	 * @return The resource id value, null if it cannot be found
	 */
	private static Integer findResourceField(Class resClass, String resourceName) {
		Integer rid = null;
		
		// Get resource ID
        String resName = prefixedResourceName(resClass.getSimpleName(), resourceName);
        try {
        	Field fld = resClass.getDeclaredField(resName);
	        // R fields are static, hence get(null). A missing field or a non-Integer value raises
	        // an exception, which leaves rid null.
	        rid = fld == null ? null : (Integer)fld.get(null);
	        
        } catch (Exception e) {
        }
		
		return rid;
	}
	
	private static String prefixedResourceName(String resourceType, String resName) {
		
		final Map prefixes = getResourcePrefixes();
		String resPrefix = (String) prefixes.get(resourceType);
		if (resPrefix != null) {
			resName = resPrefix + resName;
		}
		
		return resName;
	}

	// STATIC ACCESSORS

	private static Map getResourcePrefixes() {
		// Lazy creation without its own lock. Every caller in this class reaches it while holding
		// cacheLock.
		if (resourcePrefixes == null) {
			resourcePrefixes = new HashMap();
		}
		return resourcePrefixes;
	}
	
	/**
	 * Creates the per-type map on first use. Only getResourceId calls it, and it does so under
	 * cacheLock.
	 */
	private static Map getResourceIdMap(String resType) {
		
		final Map resIdCache = getResourceIdCache();
		Map updatableMap = (Map) resIdCache.get(resType);
		if (updatableMap == null) {
			updatableMap = new HashMap();
			resIdCache.put(resType, updatableMap);
		}
		
		return updatableMap;
	}
	
	/**
	 * Takes cacheLock itself because the public set*ResourceId methods call it unlocked. An
	 * explicit id overwrites any reflected or cached value.
	 */
	private static void putResourceId(String resType, String resName, int resId) {
		
		synchronized (cacheLock) {
			final Map resIdCache = getResourceIdCache();
			Map updatableMap = (Map) resIdCache.get(resType);
			if (updatableMap == null) {
				updatableMap = new HashMap();
				resIdCache.put(resType, updatableMap);
			}
			updatableMap.put(resName, resId);
		}
	}

	private static Map getResourceClassCache() {
		if (resourceClassCache == null) {
			resourceClassCache = new HashMap();
		}
		return resourceClassCache;
	}
        
    private static Map getResourceIdCache() {
		if (resourceIdCache == null) {
			resourceIdCache = new HashMap();
		}
		return resourceIdCache;
	}
        
    /**
     * Registered ids are dropped too. After this, only reflection, if still enabled, can resolve
     * names again.
     */
    public static void clearCache() {
    	synchronized (cacheLock) {
            if (resourceIdCache != null) {
                Collection values = resourceIdCache.values();
                Iterator valueIt = values.iterator();
                Map elem = null;
                while (valueIt.hasNext()) {
                    elem = (Map) valueIt.next();
                    elem.clear();
                }
                resourceIdCache.clear();
            }
    	}
	}
    
    // PUBLIC METHODS

    /**
	 * Obtains a resource id value within the client application.
	 *
	 * @param context The context to use to retrieve the field IDs
	 * @param resType The class name of the resource type (one of "id", "layout", "string", "style", "bool", "drawable")
	 * @param resName Name of the resource field
	 * @param resVar The context variant of the resource
	 * @return The identifier of the resource, or null if not found
	 */
    public static Integer getResourceId(Context context, String resType, String resName, String resVar) {

		// Adjust resource name to include the context query
		if (resVar != null) {
			// The variant is part of the cache key, so "title" with variant "land" is looked up
			// and cached as "title_land".
			resName += "_" + resVar;
		}

		synchronized (cacheLock) {
			final Map updatableMap = getResourceIdMap(resType);
            Integer rid = null;
			// containsKey rather than a null check, so a cached failed lookup (null) is returned
			// without repeating reflection.
			if (updatableMap.containsKey(resName)) {
				rid = (Integer) updatableMap.get(resName);
				
			// reflection allowed ?
			} else if (reflectionEnabled) {

				// The resource is not part of the cache - check if this is a resource of the client app
				rid = loadResourceId(context, resType, resName);
				// Null results are cached as well and stay until clearCache().
				updatableMap.put(resName, rid);
			}

			return rid;
		}
	}
    
    /**
     * Explicitly sets the identifier of a resource.
     * @param resName The name of the resource
     * @param resId The identifier of the resource
     */
    public static void setStringResourceId(String resName, int resId) {
    	putResourceId(RESOURCES_STRING, resName, resId);
    }
    
    public static void setIdResourceId(String resName, int resId) {
    	putResourceId(RESOURCES_ID, resName, resId);
    }
    
    public static void setLayoutResourceId(String resName, int resId) {
    	putResourceId(RESOURCES_LAYOUT, resName, resId);
    }
    
    public static void setBooleanResourceId(String resName, int resId) {
    	putResourceId(RESOURCES_BOOL, resName, resId);
    }
    
    public static void setDrawableResourceId(String resName, int resId) {
    	putResourceId(RESOURCES_DRAWABLE, resName, resId);
    }
    
    public static void setStyleResourceId(String resName, int resId) {
    	putResourceId(RESOURCES_STYLE, resName, resId);
    }
    
    public static final String RESOURCES_STRING = "string";
    public static final String RESOURCES_ID = "id";
    public static final String RESOURCES_LAYOUT = "layout";
    public static final String RESOURCES_BOOL = "bool";
    public static final String RESOURCES_DRAWABLE = "drawable";
    public static final String RESOURCES_STYLE = "style";

    // STATIC SETTINGS
    
    /**
     * Allows resource identifiers to be retrieved by reflection from the application package. When deactivated,
     * only resources manually registered will be available.
     * 
     * This is turned on by default.
     * @param enabled When true, reflection will be used, set to false otherwise
     */
    public static void setReflectionEnabled(boolean enabled) {	        
    	// Disabling drops the class and prefix maps. Prefixes must be set again after re-enabling.
    	// Already cached ids are kept.
    	synchronized (cacheLock) {
	    	reflectionEnabled = enabled;    	
	    	if (!reflectionEnabled) {
	    		resourceClassCache = null;
	    		resourcePrefixes = null;
	    	}
    	}
    }
    
    /**
     * Sets a prefix that must be applied to all resources loaded with reflection.
     * @param prefix The prefix used to identify the app-specific resources.
     */
    public static void setReflectionPrefix(String prefix) {
    	synchronized (cacheLock) {
	    	final Map prefixes = getResourcePrefixes();
	    	// A null prefix is stored but treated as "no prefix" by prefixedResourceName.
	    	prefixes.put(RESOURCES_ID, prefix);
	    	prefixes.put(RESOURCES_LAYOUT, prefix);
	    	prefixes.put(RESOURCES_STRING, prefix);
	    	prefixes.put(RESOURCES_STYLE, prefix);
	    	prefixes.put(RESOURCES_BOOL, prefix);
	    	prefixes.put(RESOURCES_DRAWABLE, prefix);
    	}
    }

    /**
     * Sets a prefix for the specified resource type that must be applied to all resources loaded with reflection.
     * @param resType The resource type (one of "id", "layout", "string", "style", "bool", "drawable")
     * @param prefix The prefix used to identify the app-specific resources.
     */
    public static void setReflectionPrefix(String resType, String prefix) {
    	synchronized (cacheLock) {
	    	// Types outside the six constants are silently ignored.
	    	if (!RESOURCES_ID.equals(resType) && !RESOURCES_LAYOUT.equals(resType) && !RESOURCES_STRING.equals(resType) && !RESOURCES_STYLE.equals(resType) && !RESOURCES_BOOL.equals(resType) && !RESOURCES_DRAWABLE.equals(resType)) return;
	    	final Map prefixes = getResourcePrefixes();
	    	prefixes.put(resType, prefix);
    	}
    }
}
