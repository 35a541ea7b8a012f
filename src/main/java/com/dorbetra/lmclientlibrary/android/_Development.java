/*
 * Dev-mode overrides for the licensing client, all gated by one static dev-mode flag.
 * setDevMode(true, context) loads custom HTTP headers, custom client context properties and an
 * ASHWID string from internal files into static fields. Their setters validate the text, replace
 * the in-memory copy and persist it, and their getters throw unless dev mode is on. Device
 * identifiers are read through a SwitchedProperty, CachedProperty, FixedLengthProperty chain. In
 * that chain a disabled DevSwitch hides a value, a stored fake overrides the telephony reading,
 * and every change calls apply so the context manager drops its cached identifier.
 */
package com.dorbetra.lmclientlibrary.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.exceptions.ServerNotFoundException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtil;
import unnamed.FileUtil;

/**
 * Development and testing utilities for Licensing and Metering.
 * Most methods only work when dev mode is enabled.
 */
public final class _Development implements IExposed {
	
	/**
	 * Internal file names; each setter writes to the same name its load method later reads back.
	 */
	private static final String CUSTOM_HTTP_HEADERS_FILE_NAME = "DEV_CUSTOM_HTTP_HEADERS";
	private static final String CUSTOM_CLIENT_CONTEXT_PROPERTIES_FILE_NAME = "DEV_CUSTOM_CLIENT_CONTEXT_PROPERTIES";
	private static final String WINDOWS_ASHWID_FILE_NAME = "DEV_WINDOWS_ASHWID";
	
	/***** DEV MODE METHODS *****/
	
	private static boolean devMode = false;
		
	/**
	 * Only breakCommunications reads this, and only while dev mode is on; it starts true so
	 * nothing fails by default.
	 */
	private static boolean communicationsEnabled = true; 
    /**
     * Lets callers fail the same way an unreachable server would; it does nothing outside dev mode
     * or while communications are enabled.
     */
    public static void breakCommunications() throws ServerNotFoundException {
    	if (devMode && !communicationsEnabled) {
        	throw new ServerNotFoundException("I'm offline");
        }
    }
	
	public static boolean areCommunicationsEnabled() {
		return communicationsEnabled;
	}
	
	public static void setCommunicationsEnabled(boolean enabled) {
		communicationsEnabled = enabled;
	}
	
	private static List customHttpHeaders = null;
	/**
	 * Replaces the list with a fresh empty one first, so a missing or rejected file leaves no
	 * headers rather than stale ones; a validation failure is swallowed here.
	 */
	protected static void loadCustomHttpHeaders(Context context) {
		customHttpHeaders = new ArrayList();
		
		if (FileUtil.internalFileExists(context, CUSTOM_HTTP_HEADERS_FILE_NAME)) {
			try {
				setCustomHttpHeaders(FileUtil.readInternalFile(context, CUSTOM_HTTP_HEADERS_FILE_NAME, true), context);
			} catch (IllegalArgumentException iae) {
				// let it go if custom HTTP headers couldn't be reloaded
			}
		}
	}
	/**
	 * Expects loadCustomHttpHeaders to have created the list already.
	 */
	protected static void setCustomHttpHeaders(String value, Context context) {
		if (value == null) {
        	throw new IllegalArgumentException("Custom HTTP headers are missing");
		}
		
		// Each line needs a name of letters, digits or hyphens, a colon, then at least one
		// character; since . excludes line terminators, a line ending in \r is rejected.
		String regex = "^[A-Za-z\\-0-9]+\\:.+$";
		// String.split drops trailing empty lines, but "" still yields one empty line that fails
		// the regex, so an empty value throws rather than clearing.
		String[] headers = value.split("\\n");
		// Every line is checked before anything is changed, so one bad line leaves the previous
		// list and file intact.
		for (String header : headers) {
			if (!header.matches(regex)) {
				throw new IllegalArgumentException("Line '" + header + "' is not a valid HTTP header");
			}
		}
		
		// normalize each header to "Name: value" and persist them
		customHttpHeaders.clear();
		StringBuilder buff = new StringBuilder();
		String tmpHeader;
		for (int i = 0, len = headers.length; i < len; i++) {
			// Splits at the first colon only, so values may contain colons: "X-Trace:  a:b "
			// becomes "X-Trace: a:b".
			tmpHeader = headers[i].split("\\:", 2)[0] + ": " + headers[i].split("\\:", 2)[1].trim();
			customHttpHeaders.add(tmpHeader);
			if (i != 0) {
				buff.append("\n");
			}
			buff.append(tmpHeader);
		}
		// Persists the normalized form one per line, so the next load reproduces the same list.
		FileUtil.writeInternalFile(context, buff.toString(), CUSTOM_HTTP_HEADERS_FILE_NAME);
	}
	/**
	 * Null-checks the list so it works before any load; deleting the file keeps the headers from
	 * coming back on the next setDevMode(true).
	 */
	public static void clearCustomHttpHeaders(Context context) {
		if (customHttpHeaders != null) {
			customHttpHeaders.clear();
		}
		if (FileUtil.internalFileExists(context, CUSTOM_HTTP_HEADERS_FILE_NAME)) {
			FileUtil.deleteInternalFile(context, CUSTOM_HTTP_HEADERS_FILE_NAME);
		}
	}
	/**
	 * Returns the field itself, so callers see later set or clear calls and any change they make
	 * reaches other readers.
	 */
	public static List getCustomHttpHeaders() {
		if (!devMode) {
			throw new IllegalStateException("Dev mode is disabled");
		}
		return customHttpHeaders;
	}
	
	private static List customClientContextProperties = null;
	/**
	 * Same pattern as the header loader: start empty, then reload from the file and ignore a
	 * rejected one.
	 */
	protected static void loadCustomClientContextProperties(Context context) {
		customClientContextProperties = new ArrayList();
		
		if (FileUtil.internalFileExists(context, CUSTOM_CLIENT_CONTEXT_PROPERTIES_FILE_NAME)) {
			try {
				setCustomClientContextProperties(
					FileUtil.readInternalFile(
						context, 
						CUSTOM_CLIENT_CONTEXT_PROPERTIES_FILE_NAME, 
						true
					),
					context
				);
			} catch (IllegalArgumentException iae) {
				// let it go if custom client context properties couldn't be reloaded
			}
		}
	}
	protected static void setCustomClientContextProperties(String value, Context context) {
		if (value == null) {
        	throw new IllegalArgumentException("Custom client context properties are missing");
		}
		
		// A key must be "dev" followed by one or more dot-separated alphanumeric segments, then
		// "=" and a non-empty value; unlike headers, lines are stored verbatim.
		String regex = "^dev(\\.[A-Za-z0-9]+)+\\=.+$";
		String[] properties = value.split("\\n");
		for (String property : properties) {
			if (!property.matches(regex)) {
				throw new IllegalArgumentException("Line '" + property + "' is not a valid custom client context property; format: dev.myProperty.B.3=value");
			}
		}
		
		customClientContextProperties.clear();
		StringBuilder buff = new StringBuilder();
		for (int i = 0, len = properties.length; i < len; i++) {
			customClientContextProperties.add(properties[i]);
			if (i != 0) {
				buff.append("\n");
			}
			buff.append(properties[i]);
		}
		FileUtil.writeInternalFile(context, buff.toString(), CUSTOM_CLIENT_CONTEXT_PROPERTIES_FILE_NAME);
	}
	public static void clearCustomClientContextProperties(Context context) {
		if (customClientContextProperties != null) {
			customClientContextProperties.clear();
		}
		if (FileUtil.internalFileExists(context, CUSTOM_CLIENT_CONTEXT_PROPERTIES_FILE_NAME)) {
			FileUtil.deleteInternalFile(context, CUSTOM_CLIENT_CONTEXT_PROPERTIES_FILE_NAME);
		}
	}
	public static List getCustomClientContextProperties() {
		if (!devMode) {
			throw new IllegalStateException("Dev mode is disabled");
		}
		return customClientContextProperties;
	}
	
	private static String windowsAshwid = null;
	/**
	 * Reset first so a missing or rejected file leaves no ASHWID.
	 */
	protected static void loadWindowsAshwid(Context context) {
		windowsAshwid = null;
		
		if (FileUtil.internalFileExists(context, WINDOWS_ASHWID_FILE_NAME)) {
			try {
				setWindowsAshwid(FileUtil.readInternalFile(context, WINDOWS_ASHWID_FILE_NAME, true), context);
			} catch (IllegalArgumentException iae) {
				// let it go if ASHWID couldn't be reloaded
			}
		}
	}
	protected static void setWindowsAshwid(String value, Context context) {
		if (value == null) {
        	throw new IllegalArgumentException("Windows ASHWID is missing");
		}
		
		// An empty string clears the stored value and file instead of persisting an empty one.
		if (value.length() <= 0) {
			clearWindowsAshwid(context);
		} else {
			windowsAshwid = value;
			FileUtil.writeInternalFile(context, value, WINDOWS_ASHWID_FILE_NAME);
		}
	}
	public static void clearWindowsAshwid(Context context) {
		windowsAshwid = null;
		if (FileUtil.internalFileExists(context, WINDOWS_ASHWID_FILE_NAME)) {
			FileUtil.deleteInternalFile(context, WINDOWS_ASHWID_FILE_NAME);
		}
	}
	public static String getWindowsAshwid() {
		if (!devMode) {
			throw new IllegalStateException("Dev mode is disabled");
		}
		return windowsAshwid;
	}
	
	/**
	 * Files are loaded only when switching on with a non-null context; switching off keeps the
	 * in-memory values, but the getters then throw.
	 */
	protected static void setDevMode(boolean value, Context context) {
		devMode = value;
		
		if (devMode && context != null) {
			loadCustomHttpHeaders(context);
			loadCustomClientContextProperties(context);
			loadWindowsAshwid(context);
		}
	}
	public static boolean isDevMode() {
		return devMode;
	}
	/**
	 * Deletes all databases of the application and the content of its files directory.
	 * 
	 * Throws an IllegalStateException if dev mode is not enabled.
	 * @return TRUE if successfully wiped
	 */
	public static boolean wipeAllDataPermanentlyNOW(Context context) {
		if (!devMode) {
			throw new IllegalStateException("Dev mode is disabled");
		}
		
		// Stops at the first database that fails to delete and returns false, leaving the
		// remaining ones in place.
		for (String databaseName : context.databaseList()) {
			if (!context.deleteDatabase(databaseName)) {
				return false;
			}
		}
		// Short-circuits: if the file manager's clearAll fails, the files directory is not
		// touched; deleteFile removes that directory itself, not just its contents.
		if (!EnforcementManager.getManager().getManagerDirectory().getFileManager().clearAll() || !deleteFile(context.getFilesDir())) {
			return false;
		}
		
		// Runs only after every deletion succeeded.
		EnforcementManager.getManager().getManagerDirectory().getRightsManager().refresh(true);
		return true;
	}
	
	private static boolean deleteFile(File file) {
		// Dispatches to recursive deletion for directories and File.delete for plain files.
		return file.isDirectory() ? deleteDirectory(file) : file.delete();
	}

	/**
	 * Deletes children first because File.delete fails on a non-empty directory; the first failure
	 * aborts with false.
	 */
	private static boolean deleteDirectory(File directory) {
		for (File file : directory.listFiles()) {
			if (!deleteFile(file)) {
				return false;
			}
		}
		return directory.delete();
	}
	
	public static void randomizeIdentity(Context context) {
		if (!devMode) {
			throw new IllegalStateException("Dev mode is disabled");
		}
		// Passing "" makes each normalize generate a whole new value; each setValue persists it
		// and calls apply.
		imsiProperty.setValue("", context);
		imeiProperty.setValue("", context);
		iccidProperty.setValue("", context);
		wifiMacAddressProperty.setValue("", context);
	}
	
	
	/***** HARDWARE DEV SWITCHES *****/
	
	protected static final DevSwitch simCardSwitch = new DevSwitch("SIM card") {
		// Called from setEnabled; this switch also hides ICC-ID, SIM operator, MSISDN, SIM country
		// and operator name.
		public void apply() {
			EnforcementManager.getManager().getManagerDirectory().getContextManager().invalidateImsi();
		}
	};
	
	protected static final DevSwitch imeiSwitch = new DevSwitch("IMEI") {
		public void apply() {
			EnforcementManager.getManager().getManagerDirectory().getContextManager().invalidateImei();
		}
	};
	
	protected static final DevSwitch wifiMacAddressSwitch = new DevSwitch("Wifi MAC Address") {
		public void apply() {
			EnforcementManager.getManager().getManagerDirectory().getContextManager().invalidateWifiMac();
		}
	};
	
	
	/**
	 * Switches start enabled, so real values show until one is turned off.
	 */
	public static abstract class DevSwitch {
		private final String name;
		private boolean enabled;
		
		public DevSwitch(String name) {
			this.name = name;
			this.enabled = true;
		}
		
		public abstract void apply();

		/**
		 * apply runs on every call, even if the state did not change, so dependent caches are
		 * always invalidated.
		 */
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
			apply();
		}

		public String getName() {
			return name;
		}
		
		public boolean isEnabled() {
			return enabled;
		}
	}
	
	public static abstract class SwitchedProperty {
		private final DevSwitch toggle;
		
		protected SwitchedProperty(DevSwitch toggle) {
			this.toggle = toggle;
		}
			
		protected String fetchValue(Context context) {
			return getValue(context, DeviceUtil.getTelephonyManager(context));
		}
		protected abstract String fetchFromTelephony(Context context, TelephonyManager telephonyManager);
		
		public String getValue(Context context, TelephonyManager telephonyManager) {
			// Null stands for absent hardware: with dev mode on and the switch off, telephony is
			// never queried; outside dev mode switches are ignored.
			return (devMode && toggle != null && !toggle.isEnabled()) ? null : fetchFromTelephony(context, telephonyManager);
		}
		
		protected DevSwitch getToggle() {
			return toggle;
		}
	}
	
	public static abstract class CachedProperty extends SwitchedProperty {
		private final String propertyName;
		private final String storageKey;
		/**
		 * Per-instance lock guarding cachedValue together with its backing file.
		 */
		private final Object lock;
		
		protected CachedProperty(DevSwitch toggle, String propertyName) {
			super(toggle);
			this.propertyName = propertyName;
			// "ICC-ID" gives "DEV_FAKE_ICCID" and "Wifi MAC" gives "DEV_FAKE_WIFIMAC".
			this.storageKey = "DEV_FAKE_" + propertyName.toUpperCase().replaceAll("[^A-Z]", ""); // e.g. '&IMSI-30' -> 'DEV_FAKE_IMSI'
			this.lock = new Object();
		}
		
		private String cachedValue = null;
		/**
		 * Callers hold the lock. The file is read only while no value is in memory; after that
		 * later edits to the file are not seen.
		 */
		private String loadCachedValue(Context context) {
			if (cachedValue == null && FileUtil.internalFileExists(context, storageKey)) {
				cachedValue = FileUtil.readInternalFile(context, storageKey, true);
			}

			return cachedValue;
		}
		
		protected abstract void apply();
		
		@Override
		public String getValue(Context context, TelephonyManager telephonyManager) {
			synchronized (lock) {
				// Precedence: disabled switch gives null, then a stored fake (dev mode only), then
				// the telephony value.
				return (devMode && getToggle() != null && !getToggle().isEnabled())
					? null 
					: (devMode && loadCachedValue(context) != null) ? cachedValue : fetchFromTelephony(context, telephonyManager);
			}
		}
		
		/**
		 * apply runs after the write so invalidated consumers re-read the new fake.
		 */
		protected String storeValue(String value, Context context) {
			synchronized (lock) {
				cachedValue = value;
				FileUtil.writeInternalFile(context, value, storageKey);
				apply();
				return value;
			}
		}
		
		protected void clearValue(Context context) {
			synchronized (lock) {
				cachedValue = null;
				if (FileUtil.internalFileExists(context, storageKey)) {
					FileUtil.deleteInternalFile(context, storageKey);
				}
				apply();
			}
		}
		
		/**
		 * Reports false outside dev mode even when a file exists, whereas getCachedValue ignores
		 * dev mode.
		 */
		protected boolean hasCachedValue(Context context) {
			synchronized (lock) {
				return devMode && loadCachedValue(context) != null;
			}
		}
		
		protected String getCachedValue(Context context) {
			synchronized (lock) {
				return loadCachedValue(context);
			}
		}
		
		protected String getPropertyName() {
			return propertyName;
		}
	}
	
	public static abstract class FixedLengthProperty extends CachedProperty {
		private final int length;
		private final boolean padded;
		
		protected FixedLengthProperty(DevSwitch toggle, String propertyName, int length, boolean padded) {
			super(toggle, propertyName);
			this.length = length;
			this.padded = padded;
		}
		
		protected abstract String generate(int length);
		
		protected String normalize(String value) {
			if (padded && value != null && value.length() > 0) {
				// With length 15, "316010" keeps its 6 characters plus 9 generated ones, a
				// 20-character input is cut to its first 15, and null or empty input is entirely
				// generated.
				return (value.length() >= length) ? value.substring(0, Math.min(length, value.length())) : (value + generate(length - value.length()));
			} else {
				return generate(length);
			}
		}
		
		protected void setValue(String value, Context context) {
			storeValue(normalize(value), context);
		}
		
		/**
		 * Default prefix for callers to pass to setValue; the MAC property overrides it.
		 */
		public String getPrefix() {
			return "316010";
		}
		
		protected boolean isPadded() {
			return padded;
		}
	}
	
	public static abstract class RandomDigitsProperty extends FixedLengthProperty {
		protected RandomDigitsProperty(DevSwitch toggle, String propertyName, int length) {
			super(toggle, propertyName, length, true);
		}
		
		/**
		 * Uses the shared EnforcementManager.RANDOM; a length of 0 gives "".
		 */
		protected String generate(int length) {
			StringBuilder buff = new StringBuilder();
			
			for (int i = 0; i < length; i++) {
				buff.append(EnforcementManager.RANDOM.nextInt(10));
			}
			
			return buff.toString();
		}
	}
	
	/**
	 * Stored under DEV_FAKE_IMSI; a fake also drives simOperatorProperty.
	 */
	public static final FixedLengthProperty imsiProperty = new RandomDigitsProperty(simCardSwitch, "IMSI", 15) {
		protected String fetchFromTelephony(Context context, TelephonyManager telephonyManager) {
			return telephonyManager.getSubscriberId();
		}
		
		protected void apply() {
			EnforcementManager.getManager().getManagerDirectory().getContextManager().invalidateImsi();
		}
	};
	
	public static final FixedLengthProperty imeiProperty = new RandomDigitsProperty(imeiSwitch, "IMEI", 15) {
		protected String fetchFromTelephony(Context context, TelephonyManager telephonyManager) {
			return telephonyManager.getDeviceId();
		}
		
		protected void apply() {
			EnforcementManager.getManager().getManagerDirectory().getContextManager().invalidateImei();
		}
	};
	
	/**
	 * Shares the SIM switch with the IMSI, and its apply invalidates the IMSI as well.
	 */
	public static final FixedLengthProperty iccidProperty = new RandomDigitsProperty(simCardSwitch, "ICC-ID", 20) {
		protected String fetchFromTelephony(Context context, TelephonyManager telephonyManager) {
			return telephonyManager.getSimSerialNumber();
		}
		
		protected void apply() {
			EnforcementManager.getManager().getManagerDirectory().getContextManager().invalidateImsi();
		}
	};
	
	/**
	 * Length 0 and a null generate are never reached because normalize is overridden below.
	 */
	public static final FixedLengthProperty wifiMacAddressProperty = new FixedLengthProperty(wifiMacAddressSwitch, "Wifi MAC", 0, true) {
		protected String generate(int length) {
			return null;
		}
		
		protected String fetchFromTelephony(Context context, TelephonyManager telephonyManager) {
			return DeviceUtil.getWifiMacAddress(context);
		}
		
		protected String normalize(String value) {
			// Lower-cased first, so "AA:BB" is accepted; an empty prefix skips validation and
			// yields a fully random address.
			String prefix = value.toLowerCase();
			if (prefix.length() >= 1 && !prefix.matches("^[0-9a-f]{2}(:[0-9a-f]{2})*$")) {
				throw new IllegalArgumentException("'" + value + "' is not a valid wifi MAC address prefix");
			}
			
			// complete the prefix with random hex digits up to a full MAC address
			StringBuilder mac = new StringBuilder(prefix);
			String regex = "0123456789abcdef";
			// Indexes 2, 5, 8, 11 and 14 get colons, the rest random hex; "aa:bb" (5 characters)
			// grows to 17 as "aa:bb" plus four ":xx" groups.
			for (int i = prefix.length(); i < 17; i++) {
				if ((i % 3) == 2) {
					mac.append(':');
				} else {
					mac.append(regex.charAt(EnforcementManager.RANDOM.nextInt(regex.length())));
				}
			}
			
			// Cuts a prefix longer than a full address down to 17 characters.
			return mac.toString().substring(0, 17);
		}
		
		protected void apply() {
			EnforcementManager.getManager().getManagerDirectory().getContextManager().invalidateWifiMac();
		}
		
		public String getPrefix() {
			return "aa:bb";
		}
	};
	
	public static final SwitchedProperty simOperatorProperty = new SwitchedProperty(simCardSwitch) {
		protected String fetchFromTelephony(Context context, TelephonyManager telephonyManager) {
			// Returns the first six characters of a stored fake IMSI; a fake built from the
			// default prefix yields "316010".
			if (devMode) { // in dev mode, derive the operator from a faked IMSI if there is one
				String imsi = imsiProperty.getCachedValue(context);
				if (imsi != null) {
					return imsi.substring(0, 6);
				}
			}
			
			return telephonyManager.getSimOperator();
		}
	};
	
	/**
	 * Like the two properties below, this has no stored fake: only the SIM switch can hide it.
	 */
	public static final SwitchedProperty msisdnProperty = new SwitchedProperty(simCardSwitch) {
		protected String fetchFromTelephony(Context context, TelephonyManager telephonyManager) {
			return telephonyManager.getLine1Number();
		}
	};
	
	public static final SwitchedProperty simCountryIsoProperty = new SwitchedProperty(simCardSwitch) {
		protected String fetchFromTelephony(Context context, TelephonyManager telephonyManager) {
			return telephonyManager.getSimCountryIso(); 
		}
	};
	
	public static final SwitchedProperty simOperatorNameProperty = new SwitchedProperty(simCardSwitch) {
		protected String fetchFromTelephony(Context context, TelephonyManager telephonyManager) {
			return telephonyManager.getSimOperatorName();
		}
	};
}
