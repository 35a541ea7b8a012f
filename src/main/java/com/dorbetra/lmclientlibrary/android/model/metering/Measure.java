package com.dorbetra.lmclientlibrary.android.model.metering;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ModelParser;
import unnamed.XmlMarshallable;
import unnamed.XmlUtil;

/**
 * Class that represents a measure.
 * Used in a measuring session Metrics object to keep track of permission usage.
 * 
 */
public class Measure implements Parcelable, XmlMarshallable {

	/**
	 * Final because Metrics indexes measures by this value, so changing it would break that
	 * lookup.
	 */
	private final Integer permission;
	private Integer usageCount;

	/**
	 * Creates a new Measure instance with the specified permission and an initial usage count of 0.
	 *
	 * @param permission The permission id for this measure
	 */
	public Measure(Integer permission) {
		this.permission = permission;
		this.usageCount = 0;
		
		// Runs after both fields are set, so a null permission fails here with
		// IllegalArgumentException.
		validate();
	}

	/**
	 * Creates a new Measure instance with the specified permission and usage count.
	 *
	 * @param permission The permission id for this measure
	 * @param usageCount The current usage count
	 */
	public Measure(Integer permission, Integer usageCount) {
		this.permission = permission; 
		this.usageCount = usageCount; 
		
		validate();
	}
	
	/**
	 * Validates the instance fields.
	 */
	private void validate() {
		if (permission == null) throw new IllegalArgumentException("Permission can't be null");
		if (usageCount == null) throw new IllegalArgumentException("Usage count can't be null");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return The permission id for this measure.
	 */
	public Integer getPermission() {
		return permission;
	}

	/**
	 * @return The current usage count of the permission.
	 */
	public Integer getUsageCount() {
		return usageCount;
	}
	
	@Override
	public void marshall(XmlSerializer ser) throws IOException {
		ser.startTag(null, "m");
		// The attribute names "perm" and "n" must match the ones MeasureParser.parseMeasure reads.
		ser.attribute(null, "perm", Integer.toString(permission));
		ser.attribute(null, "n", Integer.toString(usageCount));
		ser.endTag(null, "m");
	}
	
	/**
	 * @return {@code true} if this measure has been used at least once (usageCount >= 1), {@code false} otherwise.
	 */
	public boolean permissionWasUsed() {
		// A negative count, possible through the two-argument constructor, counts as unused.
		return usageCount >= 1;
	}
		
	@Override
	public String toString() {	
		StringBuilder sb = new StringBuilder(64);
		sb.append("measure[").append("perm=").append(permission);
		sb.append(" n=").append(usageCount).append("]");
		return sb.toString();
	}
	
	/**
	 * Increments the usage count for this measure by one.
	 * 
	 * @return This instance to allow chaining of method calls.
	 */
	public Measure usePermission() {
		// Updates this instance in place. At Integer.MAX_VALUE the count wraps to
		// Integer.MIN_VALUE, and permissionWasUsed then returns false.
		usageCount++; 
		
		return this;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order, permission then usage count, must match the read order in readMeasure.
		out.writeInt(permission);
		out.writeInt(usageCount);
	}

	public static final Parcelable.Creator<Measure> CREATOR = new Parcelable.Creator<Measure>() {
		
		@Override
		public Measure createFromParcel(Parcel in) {
			return readMeasure(in);
		}

		@Override
		public Measure[] newArray(int size) {
			return newMeasureArray(size);
		}
		
		private Measure readMeasure(Parcel in) {
			// Reads in the order writeToParcel wrote. The constructor then checks the values
			// again.
			Integer permission = in.readInt();
			Integer usageCount = in.readInt();
			
			return new Measure(permission, usageCount);
		}
		
		private Measure[] newMeasureArray(int size) {
			return new Measure[size];
		}
	};
	
	public static class MeasureParser extends ModelParser {

		// parser mappings ////////////////////////////////////////////////////

		protected Measure parseMeasure(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
			// check start tag
			parser.require(XmlPullParser.START_TAG, null, "m");

			// get attributes
			Integer permission = XmlUtil.parseInteger(parser.getAttributeValue(null, "perm"), "Permission");
			// Both attributes go through XmlUtil.parseInteger with a field label. The Measure
			// constructor still rejects null results.
			Integer usageCount = XmlUtil.parseInteger(parser.getAttributeValue(null, "n"), "Usage count");

			// skip closing tag
			skipElement(parser, "m", false);

			// done
			return new Measure(permission, usageCount);
		}
		
		// ModelParser overrides //////////////////////////////////////////////

		@Override
		protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
			return parseMeasure(parser);
		}
		
		// constructor ////////////////////////////////////////////////////////

		public MeasureParser() {
			super(Measure.class);
		}
	}
}
