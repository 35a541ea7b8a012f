package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android._Development;
import com.dorbetra.lmclientlibrary.android.exceptions.FileException;
import com.dorbetra.lmclientlibrary.android.i18n.I18n;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Collects the client context and returns it
 */
public class ClientContextCollector extends AppAccess {
    
    /**
     * Collection flags: each stays false until a collect stores a value for its key, as reported
     * by hasValue.
     */
    private static final String TAG = ClientContextCollector.class.getName();

    /**
     * Collection state of the properties
     */
    private boolean basicInfoCollected;
    /**
     * Set only after properties.hasValue reports a value for the key. The matching invalidate
     * method clears it, so the next collect reads again.
     */
    private boolean imeiCollected;
    private boolean imsiCollected;
    private boolean wifiMacCollected;
    
    /**
     * Last cache entry read from the file registry. The time is in epoch milliseconds. Both stay
     * null until loadCachedWifiMac parses a well-formed 'time;mac' entry.
     */
    private String cachedWifiMac;
    private Long cachedWifiMacTime;
    
    /**
     * Kept across calls. Collectors overwrite or remove single keys and never clear the whole set,
     * so a value from an earlier collect stays until some step replaces or removes it.
     */
    private final ClientContext properties;
    
    public ClientContextCollector() {
        properties = new ClientContext();
    }
    
    private String readImei(Context context, TelephonyManager telephonyManager) {
        return _Development.imeiProperty.getValue(context, telephonyManager);
    }
    
    private String readImsi(Context context, TelephonyManager telephonyManager) {
        return _Development.imsiProperty.getValue(context, telephonyManager);
    }
    
    /**
     * Names are alphanumeric segments joined by single dots. For example 'a.b1' passes, while
     * 'a..b', '.a', 'a.' and '' throw. A null name throws too.
     */
    private static void validatePropertyName(String propertyName) {
        if (propertyName == null || !propertyName.matches("^[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*$")) {
            throw new IllegalArgumentException("Client context custom property name '" + propertyName + "' is invalid");
        }
    }
    
    /**
     * Null values are allowed. Only the sequence ']]>', which closes an XML CDATA section, is
     * rejected.
     */
    private static void validatePropertyValue(String propertyValue) {
        if (propertyValue != null && propertyValue.contains("]]>")) {
            throw new IllegalArgumentException("Client context custom property value cannot contain the character sequence ']]>'");
        }
    }
    
    /**
     * Stored as '<epoch millis>;<mac>', for example '123;aa:bb'. A failed write is swallowed and
     * the previous entry stays. A successful write also updates cachedWifiMac and
     * cachedWifiMacTime, so the in-memory copy matches the stored entry.
     */
    private void cacheWifiMacAddress(String mac) {
        StringBuilder builder = new StringBuilder();
        long now = Calendar.getInstance().getTime().getTime();
        
        builder.append(now);
        builder.append(";");
        builder.append(mac);
        
        try {
            getManagers().getFileManager().writeString("context_cache_wifiMacAddress", builder.toString());
            cachedWifiMac = mac;
            cachedWifiMacTime = now;
        } catch (FileException e) {
            // We could not cache the MAC address...
        }
    }

    /**
     * Order matters: collectDeviceInfo writes device.imei before collectWifiMacAddress reads it to
     * choose between keeping, caching or dropping the MAC. License, acknowledge, locale and time
     * values are refreshed on every call. Library info is collected once until
     * invalidateCollected.
     */
    private void collectProperties() {
        long t = System.currentTimeMillis();
    
        /**
         * Has client library info not been collected? Collect it.
         */
        if (!basicInfoCollected) {
            collectClientLibraryInfo();
            basicInfoCollected = true;
        }
        
        /**
         * Try to collect customer.imsi only if it hasn't been collected since the 
         * last call to invalidateImsi(). 
         */
        if (!imsiCollected) {
            collectCustomerInfo();
            
            /**
             * We only consider the attempt as a success if we get an actual value,
             * instead of simply relying on key existence.
             */
            if (properties.hasValue("customer.imsi")) {
                imsiCollected = true;
            }
        }
        
        /**
         * Try to collect device.imei only if it hasn't been collected since the
         * last call to invalidateImei().
         */
        if (!imeiCollected) {
            collectDeviceInfo();
            
            /**
             * We only consider the attempt as a success if we get an actual value,
             * instead of simply relying on key existence.
             */
            if (properties.hasValue("device.imei")) {
                imeiCollected = true;
            }
        }
        
        /**
         * Try to collect device.wifi.macAddress only if it hasn't been collected since the
         * last call to invalidateWifiMac().
         */
        if (!wifiMacCollected) {
            collectWifiMacAddress();
            
            /**
             * We only consider the attempt as a success if we get an actual value,
             * instead of simply relying on key existence.
             */
            if (properties.hasValue("device.wifi.macAddress")) {
                wifiMacCollected = true;
            }
        }
        
        collectLicenseInfo();
        collectAcknowledgeInfo();
        collectLocale();

        /**
         * Collect the time related info.
         */
        collectTimeInfo();
        
        
        // Dev-only values are added only in dev mode. Leaving dev mode does not remove values that
        // were added earlier.
        if (_Development.isDevMode()) {
            collectCustomProperties();
            collectWindowsAshwid();
        }
    }
    
    private void collectWindowsAshwid() {
        properties.putValue("device.windows.ashwid", _Development.getWindowsAshwid());
    }
    
    /**
     * Removes the previous 'dev.' keys first, so entries dropped from the list disappear. Each
     * entry must contain '=' and is split on the first one only. For example 'dev.a=x=y' gives
     * name 'dev.a' and value 'x=y'.
     */
    private void collectCustomProperties() {
        properties.removeByPrefix("dev.");
        
        for (String customProperty : (List<String>) _Development.getCustomClientContextProperties()) {
            String [] nameValue = customProperty.split("\\=", 2);
            properties.putValue(nameValue[0], nameValue[1]);
        }
    }
    
    /**
     * Runs once until invalidateCollected is called. The 'emulator' key is only ever added here,
     * never removed.
     */
    private void collectClientLibraryInfo() {
        properties.putValue("clientLibrary.version", "Androidn/a");
        properties.putValue("release.version", "2.4.1");
        properties.putValue("lml.version", "1.9");

        EnforcementManager manager = getManagers().getEnforcementManager();
        properties.putValue("distribution.bid", manager.getDistributionId());

        if (DeviceUtil.isDeviceIdZero(getApplicationContext())) {
            properties.putValue("emulator", "true");
        }
    }
    
    /**
     * A live MAC is always published, and the cache is consulted only when device.imei is null.
     * With no live MAC and no IMEI, a cached MAC is published if it is within 604800000 ms (7
     * days), and an older one is deleted. With an IMEI present, the MAC key is removed.
     */
    private void collectWifiMacAddress() {
        String wifiMac = _Development.wifiMacAddressProperty.getValue(getApplicationContext(), null);
        String imei = properties.getValue("device.imei");
        
        if (wifiMac != null) {
            properties.putValue("device.wifi.macAddress", wifiMac);
            
            if (imei == null) {
                /**
                 * IMEI is missing but the MAC Address was found.
                 * If the cache was empty, we save the MAC address.
                 */
                loadCachedWifiMac();

                // The cache is empty or unreadable, so it is seeded with the live MAC.
                if (cachedWifiMac == null) {
                    cacheWifiMacAddress(wifiMac);
                } else {
                    if (cachedWifiMacTime != null) {
                        // The cache is rewritten after 302400000 ms (3.5 days), which is half the
                        // 7-day limit applied when reading it back. A cache that keeps seeing a
                        // live MAC is therefore refreshed well before it would expire.
                        Date currentDate = Calendar.getInstance().getTime();
                        
                        /*
                         * Case 1 - The cache has expired
                         */
                        if (currentDate.getTime() - cachedWifiMacTime > 302400000L) {
                            // Cache needs to be updated
                            cacheWifiMacAddress(wifiMac);
                        } else {

                            /*
                             * Case 2 - The cached MAC address has changed
                             * The cache is not expired but the MAC address has changed. 
                             * In dev mode the cache is updated with the changed MAC address and its timestamp.
                             */
                            if (_Development.isDevMode() && !wifiMac.equals(cachedWifiMac)) {
                                 cacheWifiMacAddress(wifiMac);
                            }
                        }
                    } 
                }
            } 
            
        } else {
            /**
             * The MAC Address was not found and the IMEI is not present. We fallback on the cache.
             */
            if (imei == null) {
                loadCachedWifiMac();
                
                // Null when there is no cache entry or the entry was malformed. In that case no
                // MAC is published.
                if (cachedWifiMac != null) {
                    if (cachedWifiMacTime != null) {
                        Date currentDate = Calendar.getInstance().getTime();
                        
                        if (currentDate.getTime() - cachedWifiMacTime > 604800000L) {
                            // Cache needs to be expired
                            expireCachedWifiMac();
                        } else {
                            // The cached MAC stands in for the missing live value. This also lets
                            // collectProperties mark the MAC as collected.
                            properties.putValue("device.wifi.macAddress", cachedWifiMac);
                        }
                    } 
                }
            } else {
                /**
                 * The IMEI is present: remove the MAC Address that could have been set by a previous collect.
                 */
                properties.remove("device.wifi.macAddress");
            }
        }
    }
    
    /**
     * Deletes only the registry entry. The in-memory cachedWifiMac and cachedWifiMacTime are left
     * as they are.
     */
    private void expireCachedWifiMac() {
        if (!getManagers().getFileManager().deleteEntry("context_cache_wifiMacAddress")) {

            // We were not able to delete the cached MAC address entry
            // It might be normal since the file did not exist...
        }
    }
    
    /**
     * Reads the registry only while one of the two fields is null. Once both are set, later calls
     * reuse them without rereading. The fields stay null on a missing entry, a wrong field count,
     * a non-numeric time or a read failure.
     */
    private void loadCachedWifiMac() {  
        if (cachedWifiMac == null || cachedWifiMacTime == null) {

            cachedWifiMac = null;
            cachedWifiMacTime = null;
            
            FileRegistry registry = getManagers().getFileManager();
            
            if (registry.hasEntry("context_cache_wifiMacAddress")) {
                try {
                    String entry = registry.readString("context_cache_wifiMacAddress");
                    // The limit of 2 keeps any ';' inside the MAC part. An entry without ';'
                    // yields one element and is deleted.
                    String[] cachedData = entry.split(";", 2);

                    if (cachedData.length != 2) {
                        // Cached entry is invalid (does not have the format time;mac)
                        // Delete the file.
                        if (!registry.deleteEntry("context_cache_wifiMacAddress")) {
                            // We were not able to delete the cached MAC address entry
                            // It might be normal since the file did not exist...
                        }
                    } else {
                        try {
                            // The time is parsed before the MAC is assigned, so a bad time leaves
                            // both fields null.
                            cachedWifiMacTime = Long.parseLong(cachedData[0]);
                            cachedWifiMac = cachedData[1];
                        } catch (NumberFormatException pe) {
                            // The time was not expressed as a long
                        }
                    }
                } catch (FileException e) {
                    // Unable to read cache file
                }
            }
        }
    }

    
    /**
     * Collects customer related properties.
     */
    private void collectCustomerInfo() {
        // Only the operator values below are guarded. An exception from the earlier getters
        // propagates to collectProperties.
        Context context = getApplicationContext();
        TelephonyManager manager = DeviceUtil.getTelephonyManager(context);

        properties.putValue("customer.imsi", readImsi(context, manager));
        properties.putValue("customer.msisdn", _Development.msisdnProperty.getValue(context, manager));
        properties.putValue("customer.simSerialNumber", _Development.iccidProperty.getValue(context, manager));
        properties.putValue("customer.country", _Development.simCountryIsoProperty.getValue(context, manager));

        try {
            properties.putValue("customer.operator", _Development.simOperatorProperty.getValue(context, manager));
            properties.putValue("customer.operatorName", _Development.simOperatorNameProperty.getValue(context, manager));
        } catch (Exception e) {
            // Ignore
        }
    }
    
    /**
     * Collects device related properties.
     */
    private void collectDeviceInfo() {
        Context context = getApplicationContext();
        TelephonyManager manager = DeviceUtil.getTelephonyManager(getApplicationContext());

        // Stored even when null. collectProperties checks hasValue, not key presence, to decide
        // whether the IMEI counts as collected.
        properties.putValue("device.imei", readImei(context, manager));
        properties.putValue("device.model", Build.MODEL);
        properties.putValue("device.make", Build.BRAND);
        properties.putValue("device.os", "Android");
        properties.putValue("device.osVersion", Build.VERSION.RELEASE);
    }
    
    /**
     * Runs on every collect, so the license keys disappear once the rights are gone.
     */
    private void collectLicenseInfo() {
        RightsObject rights = getManagers().getRightsManager().getRightsObject();
        
        if (rights != null) {
            properties.putValue("device.token", rights.getLicense().getDevice().getToken());
            properties.putValue("license.id", rights.getLicense().getId().toString());
            properties.putValue("license.productDefinition.id", rights.getLicense().getProductDefinition().getId().toString());
            properties.putValue("license.lastModificationDate", XmlUtil.formatDate(rights.getLicense().getLastModificationDate()));
        } else {
            properties.remove("device.token");
            properties.remove("license.id");
            properties.remove("license.productDefinition.id");
            properties.remove("license.lastModificationDate");
        }
    }
    
    /**
     * A previously stored acknowledgeUntil is kept when the manager returns null.
     */
    private void collectAcknowledgeInfo() {
        Date ackDate = getManagers().getMessagesManager().getAcknowledgment();

        if (ackDate != null) {
            properties.putValue("messages.acknowledgeUntil", XmlUtil.formatDate(ackDate));
        }
    }
    
    private void collectLocale() {
        properties.putValue("locale", I18n.getServerLocale().toString());
    }
    
    /**
     * Current time related info:
     * <ul>
     *  <li>Unix time (in milli-seconds)
     *  <li>Time zone
     *  <li>GMT offset
     *  <li>DST offset
     * </ul>
     */
    private void collectTimeInfo() {
        Date date = new Date();
        properties.putValue("time", Long.toString(date.getTime()));

        // Raw offset and DST savings are in milliseconds, for example '3600000' for one hour. DST
        // savings is the zone's amount, not whether DST is in effect now.
        TimeZone timeZone = TimeZone.getDefault();
        properties.putValue("time.zone", timeZone.getID());
        properties.putValue("time.zone.gmt_offset", Integer.toString(timeZone.getRawOffset()));
        properties.putValue("time.zone.dst_offset", Integer.toString(timeZone.getDSTSavings()));
    }

    /**
     * Builds the client context from the known values
     */
    public ClientContext buildContext() {
        long t = System.currentTimeMillis();
        
        collectProperties();
        
        ClientContext cc = getManagers().getServerContextManager().getServerContext();
        
        // A new ClientContext is built on every call, with the server context manager's values added
        // after the collected ones.
        return new ClientContext().addAll(properties).addAll(cc);
    }
    
    /**
     * Properties manipulation
     */
    public String getCustomProperty(String name) {
        // Custom properties live under 'custom.' plus the validated name, so 'a.b' is stored as
        // 'custom.a.b'.
        this.validatePropertyName(name);
        return properties.getValue("custom." + name);
    }
    
    public void setCustomProperty(String name, String value) {
        this.validatePropertyName(name);
        this.validatePropertyValue(value);
        
        properties.putValue("custom." + name, value);
    }
    
    public String getImei() {
        // After invalidateImei this reads freshly, but the fresh value is not stored. properties
        // keep the old IMEI until the next collect.
        if (properties.hasValue("device.imei") && imeiCollected) {
            return properties.getValue("device.imei");
        }
        
        Context context = getApplicationContext();
        TelephonyManager manager = DeviceUtil.getTelephonyManager(context);
        return readImei(context, manager);
    }
    
    /**
     * Retrieve the IMSI. Returns the collected IMSI if available, otherwise
     * reads it freshly.
     */
    public String getImsi() {
        // Same rule as getImei: a fresh read is returned but not stored.
        if (properties.hasValue("customer.imsi") && imsiCollected) {
            return properties.getValue("customer.imsi");
        }
        
        Context context = getApplicationContext();
        TelephonyManager manager = DeviceUtil.getTelephonyManager(context);
        return readImsi(context, manager);
    }
    
    /**
     * Invalidate the IMSI. The next getImsi() call will trigger a brand new
     * collect of the IMSI.
     */
    public void invalidateImsi() {
        // Only the flag is cleared. The stored customer.imsi remains until the next collect
        // replaces it.
        imsiCollected = false;
    }
    
    /**
     * Invalidate the IMEI. The next getImei() call will trigger a brand new
     * collect of the IMEI.
     */
    public void invalidateImei() {
        imeiCollected = false;
    }
    
    /**
     * Invalidate the Wifi MAC Address. The next buildContext() call will trigger a brand new
     * collect of the Wifi MAC Address.
     */
    public void invalidateWifiMac() {
        wifiMacCollected = false;
    }

    /**
     * Invalidate the client library info. The next buildContext() call will
     * collect it again.
     */
    public void invalidateCollected() {
        // Only the library-info flag is cleared; the other flags are untouched.
        basicInfoCollected = false;
    }
}
