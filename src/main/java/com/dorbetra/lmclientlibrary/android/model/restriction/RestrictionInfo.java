package com.dorbetra.lmclientlibrary.android.model.restriction;

import com.dorbetra.lmclientlibrary.android.IExposed;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.Restriction;

/**
 * Provides information about a restriction.
 *
 */
public class RestrictionInfo implements IExposed {

	/**
	 * The SAME_IMSI restriction type.
	 */
	public static final String TYPE_SAME_IMSI = "sameImsi";

	/**
	 * The SAME_IMEI restriction type.
	 */
	public static final String TYPE_SAME_IMEI = "sameImei";

	/**
	 * The PERMISSION_MAX_USAGE restriction type.
	 */
	public static final String TYPE_PERMISSION_MAX_USAGE = "permissionMaxUsage";

	// the restriction id
	private final long restrictionId;
	
	// the restriction type
	private final String type;
	
	// the restriction properties
	private final Map properties;
	
	/**
	 * Creates a new restriction info for the specified restriction.
	 * @param restriction The restriction entity
	 */
	public RestrictionInfo(Restriction restriction) {
		// check the restriction object
		if (restriction == null) {
			throw new IllegalArgumentException("Restriction can't be null");
		}
		
		// initialize variables
		this.restrictionId = restriction.getId();
		this.type = restriction.getType();
		// The map starts empty; only the setProperty overloads fill it, and nothing here copies
		// properties from the restriction.
		this.properties = new HashMap();
	}
	
	/**
	 * Returns the property with the name specified.
	 * @param name The property's name
	 * @return The property's value
	 */
	public Long getPropertyAsLong(String name) {
		Object obj = properties.get(name);
		
		// Null when the name is missing or the value has another boxed type. For example, a value
		// stored with setProperty(name, int) is an Integer, so this returns null for it.
		return obj instanceof Long ? (Long) obj : null;
	}
	
	/**
	 * Returns the property with the name specified.
	 * @param name The property's name
	 * @return The property's value
	 */
	public Integer getPropertyAsInt(String name) {
		Object obj = properties.get(name);
		
		return obj instanceof Integer ? (Integer) obj : null;
	}
	
	/**
	 * Returns the property with the name specified.
	 * @param name The property's name
	 * @return The property's value
	 */
	public Double getPropertyAsDouble(String name) {
		Object obj = properties.get(name);
		
		return obj instanceof Double ? (Double) obj : null;
	}
	
	/**
	 * Returns the property with the name specified.
	 * @param name The property's name
	 * @return The property's value
	 */
	public Date getPropertyAsDate(String name) {
		Object obj = properties.get(name);
		
		return obj instanceof Date ? (Date) obj : null;
	}
	
	/**
	 * Returns the property with the name specified.
	 * @param name The property's name
	 * @return The property's value
	 */
	public String getProperty(String name) {
		Object obj = properties.get(name);
		
		// Works for any stored type because it falls back to toString(), so a Date or number comes
		// back as text.
		return obj != null ? obj.toString() : null;
	}
	
	/**
	 * Checks if this restriction has the type specified.
	 * This method ignores the case when comparing the specified type with the restriction's type.
	 * @param type The type to be checked against the restriction's type
	 * @return true if the restriction and the specified type match
	 */
	public boolean isType(String type) {
		// Case-insensitive match, so "SAMEIMSI" matches TYPE_SAME_IMSI. A null argument gives
		// false.
		return this.type.equalsIgnoreCase(type);
	}

	/**
	 * @return The id
	 */
	public long getId() {
		return restrictionId;
	}
	
	/**
	 * @return The type
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * The primitive overloads autobox, so double is stored as Double and int as Integer. Read each
	 * value back with the matching typed getter.
	 */
	protected void setProperty(String name, double value) {
		this.properties.put(name, value);
	}
	
	public void setProperty(String name, int value) {
		this.properties.put(name, value);
	}
	
	/**
	 * The Long overload stores the reference as given, including null, which every getter then
	 * reports as absent.
	 */
	public void setProperty(String name, Long value) {
		this.properties.put(name, value);
	}
	
	protected void setProperty(String name, String value) {
		this.properties.put(name, value);
	}
	
	protected void setProperty(String name, Date value) {
		this.properties.put(name, value);
	}
}
