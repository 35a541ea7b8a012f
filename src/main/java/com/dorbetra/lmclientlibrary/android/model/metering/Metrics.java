package com.dorbetra.lmclientlibrary.android.model.metering;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ModelParser;
import unnamed.XmlMarshallable;
import unnamed.XmlUtil;

/**
 * Class that represents a metering session.
 * Contains the overall session start/end times, a list of measures and an uploaded flag.
 * This object is used to send the user's measuring session metrics.
 * 
 */
public class Metrics implements Parcelable, XmlMarshallable, Comparable<Metrics>{

	public static final String TAG = "metrics";
		
	/**
	 * Keeps insertion order for marshall and writeToParcel. It must hold the same measures as
	 * measuresByPermission.
	 */
	private final List<Measure> measures;
	/**
	 * Gives lookup by permission id. measureUsage adds to both collections so they stay in step.
	 */
	private final Map<Integer, Measure> measuresByPermission;
	private boolean uploaded;
	private Date start, end;
	
	/**
	 * Creates a Metrics object that uses a single point in time for the start and end times.
	 * 
	 * @param time The time used for the start and end times
	 */
	public Metrics(Date time) {
		this.start = time;
		this.end = time;
		this.measures = new ArrayList<Measure>();
		this.uploaded = false;

		validate();
		
		// Built after validate, so measures is known to be non-null here.
		this.measuresByPermission = new HashMap<Integer, Measure>(measures.size());
		indexMeasures();
	}
	
	/**
	 * Creates a Metrics object with the specified parameters.
	 * 
	 * @param start The start time
	 * @param end The end time
	 * @param measures The measures
	 * @param uploaded The uploaded state flag
	 */
	private Metrics(Date start, Date end, List<Measure> measures, boolean uploaded) {
		this.start = start;
		this.end = end;
		// The list is stored as given, not copied. measureUsage appends to it.
		this.measures = measures;
		this.uploaded = uploaded;

		validate();
		
		this.measuresByPermission = new HashMap<Integer, Measure>(measures.size());
		indexMeasures();
	}

	/**
	 * Computes the overlap, in milliseconds, between the given interval and the metrics window.
	 * 
	 * @param start The 'start' parameter of the metering request
	 * @param end The 'end' parameter of the metering request
	 * @return The overlap length in milliseconds
	 */
	private long overlapLength(Date start, Date end) {
		
		// check for overlap
		if (start.after(this.end) || end.before(this.start)) return 0;
		
		// Example: window 1000–5000 and request 3000–9000 give 5000 - 3000 = 2000 ms. A request
		// that only touches an edge gives 0.
		long length;
		
		// determine length
		if (end.after(this.end)) {
			if (start.before(this.start)) {
				length = this.end.getTime() - this.start.getTime();
			} else {
				length = this.end.getTime() - start.getTime();
			}
		} else if (start.before(this.start)) {
			length = end.getTime() - this.start.getTime();
		} else {
			length = end.getTime() - start.getTime();
		}
		
		return length;
	}
	
	/**
	 * Indexes the measures by permission.
	 */
	private void indexMeasures() {
		measuresByPermission.clear();
		for (Measure m : measures) {
			// With duplicate permissions the last measure wins in the map, while the list still
			// holds all of them.
			measuresByPermission.put(m.getPermission(), m);
		}
	}

	/**
	 * Validates the instance fields.
	 */
	private void validate() {
		if (start == null) throw new IllegalArgumentException("Start can't be null");
		if (end == null) throw new IllegalArgumentException("End can't be null");
		if (measures == null) throw new IllegalArgumentException("Measures can't be null");
	}
	
	@Override
	public int compareTo(Metrics m) {
		// Any instance sorts after null.
		if (m == null) return 1;
		
		// Only the start time is compared. The long difference is reduced to -1, 0 or 1, so the
		// int cast cannot truncate it. For example, a gap of 2^32 ms would otherwise cast to 0.
		long res = start.getTime() - m.start.getTime();
		if (res == 0) return 0;
		return (int) (res / Math.abs(res));
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * @return The end time.
	 */
	public Date getEnd() {
		return end;
	}
	
	/**
	 * @return The start time.
	 */
	public Date getStart() {
		return start;
	}
	
	/**
	 * Computes the usage count of the specified permission to the best of our abilities.
	 * 
	 * @param permission The permission id
	 * @param start The start date of the interval of interest
	 * @param end The end date of the interval of interest
	 * @return The usage count of the permission if the measure window completely overlaps the provided time interval.
	 *         Otherwise the window overlap is used to compute the approximate usage count.
	 */
	public double getUsageCount(int permission, Date start, Date end) {
		int usageCount = getUsageCount(permission);
		if (usageCount <= 0) {
			return 0;
		}
		double expectedCount = 0.0;
		// Held as a double so the division below is floating point.
		double overlap = overlapLength(start, end);
		long measurementLength = this.end.getTime() - this.start.getTime();
		// Example: window 0–10000 ms, count 8, request 5000–20000 give 5000 / 10000 * 8 = 4.0.
		if (overlap > 0) {
			// if windows overlap, compute fraction of usages in our window
			expectedCount = overlap / measurementLength * usageCount;
		}
		else if (measurementLength == 0 && isBetween(start, end)) {
			// special case - take the whole count if we are within the interval
			expectedCount = usageCount;
		}
		return expectedCount;
	}

	/**
	 * @param permission The permission id
	 * @return The usage count of the specified permission.
	 */
	public int getUsageCount(int permission) {
		Measure measure = measuresByPermission.get(permission);
		// A permission never measured reports 0.
		return measure != null ? measure.getUsageCount() : 0;
	}
	
	/**
	 * Checks if this Metrics object is entirely between two provided dates.
	 * 
	 * @param start The provided start date
	 * @param end The provided end date
	 * @return true if this object is between the provided dates
	 */
	public boolean isBetween(Date start, Date end) {
		// Both bounds are inclusive.
		return this.start.getTime() >= start.getTime() && this.end.getTime() <= end.getTime();
	}
	
	/**
	 * @return The uploaded flag.
	 */
	public boolean isUploaded() {
		return uploaded;
	}
	
	/**
	 * Writes a Metrics XML representation to the provided XmlSerializer.
	 * 
	 * @param ser A Xml serializer
	 * @throws IOException
	 */
	@Override
	public void marshall(XmlSerializer ser) throws IOException {
		// Writes start, end, each measure, then uploaded. MetricsParser accepts these child tags
		// in any order.
		ser.startTag(null, Metrics.TAG);
		XmlUtil.writeTag(ser, "start", start.getTime(), true);
		XmlUtil.writeTag(ser, "end", end.getTime(), true);
		
		for (Measure m : measures) {
			m.marshall(ser);
		}
		
		XmlUtil.writeTag(ser, "uploaded", uploaded, true);
		ser.endTag(null, Metrics.TAG);
	}
	
	/**
	 * Increments the usage count of the specified permission by 1 and returns the Metrics object to allow chaining.
	 * 
	 * @param permission The permission id
	 * @return This object to allow chaining
	 */
	public Metrics measureUsage(int permission) {
		Measure measure = measuresByPermission.get(permission);
		if (measure == null) {
			// A new measure starts at 0, so the first call leaves it at 1.
			measure = new Measure(permission);
			measures.add(measure);
			measuresByPermission.put(permission, measure);
		}
		measure.usePermission();
		
		return this;
	}
	
	/**
	 * Checks whether this Metrics object & the specified interval overlap.
	 * 
	 * @param start The interval start
	 * @param end The interval end
	 * @return true if they overlap
	 */
	public boolean overlaps(Date start, Date end) {
		// True when this window and the interval share at least one instant, with inclusive bounds.
		return this.start.getTime() <= end.getTime() && this.end.getTime() >= start.getTime();
	}
	
	/**
	 * @return true if at least one permission was used during the metered session.
	 */
	public boolean permissionsWereUsed() {
		for (Measure m : measures) {
			if (m.permissionWasUsed()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Sets the end time.
	 * 
	 * @param end The end time
	 */
	public void setEnd(Date end) {
		this.end = end;
		
		validate();
	}
	
	/**
	 * Sets the start time.
	 * 
	 * @param start The start time
	 */
	public void setStart(Date start) {
		this.start = start;
		
		validate();
	}
	
	/**
	 * Sets the uploaded flag.
	 * 
	 * @param uploaded The uploaded flag
	 */
	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}
	
	@Override
	public String toString() {	
		StringBuilder sb = new StringBuilder(64);
		sb.append("metrics[").append("start=").append(start);
		sb.append(" end=").append(end).append("]");
		return sb.toString();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match readMetrics: start, end, measure count, measures, uploaded.
		out.writeSerializable(start);
		out.writeSerializable(end);
		
		out.writeInt(measures.size());
		for (Measure m : measures) {
			out.writeParcelable(m, flags);
		}
		
		// Stored as 1 or 0. On read, any value other than 1 gives false.
		out.writeInt(uploaded ? 1 : 0);
	}
	
	public static final Parcelable.Creator<Metrics> CREATOR = new Parcelable.Creator<Metrics>() {
		
		@Override
		public Metrics createFromParcel(Parcel in) {
			return readMetrics(in);
		}

		@Override
		public Metrics[] newArray(int size) {
			return newMetricsArray(size);
		}
		
		private Metrics readMetrics(Parcel in) {
			Date start = (Date) in.readSerializable();
			Date end = (Date) in.readSerializable();
			
			int nMeasures = in.readInt();
			List<Measure> measures = new ArrayList<Measure>(nMeasures);
			for (int i = 0; i < nMeasures; i++) {
				// Measure's class loader lets readParcelable find Measure.CREATOR.
				measures.add(in.readParcelable(Measure.class.getClassLoader()));
			}
			
			boolean uploaded = in.readInt() == 1 ? true : false;
			
			return new Metrics(start, end, measures, uploaded);
		}
		
		private Metrics[] newMetricsArray(int size) {
			return new Metrics[size];
		}
	};
	
	public static class MetricsParser extends ModelParser {

		private final Measure.MeasureParser measureParser;
		
		// parser mappings ////////////////////////////////////////////////////
		
		protected Metrics parseMetrics(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
			// allocate metrics object fields
			List<Measure> measures = new ArrayList<Measure>();
			Date start = null;
			Date end = null;
			boolean uploaded = false;
			
			// used for checking tags
			boolean metricsTagFound = false;
			String tagName;
			
			// start looping
			boolean endFound = false;
			// Stops at the closing metrics tag or the end of the document. If start or end was
			// never seen, the constructor throws IllegalArgumentException.
			while (!endFound && parser.next() != XmlPullParser.END_DOCUMENT) {
				switch (parser.getEventType()) {
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						
						// Only the first metrics tag counts as the container. Any later one is
						// skipped as an unknown element.
						if (Metrics.TAG.equals(tagName) && !metricsTagFound) {
							metricsTagFound = true;
						} else if ("start".equals(tagName)) {
							start = XmlUtil.parseDate(parser.nextText(), "Start");
						} else if ("end".equals(tagName)) {
							end = XmlUtil.parseDate(parser.nextText(), "End");
						} else if ("m".equals(tagName)) {
							// The parser is on the m start tag here, which parseMeasure requires.
							measures.add(measureParser.parseMeasure(parser));
						} else if ("uploaded".equals(tagName)) {
							uploaded = XmlUtil.parseBoolean(parser.nextText());
						} else skipElement(parser, tagName);
						break;
						
					case XmlPullParser.END_TAG:
						if (Metrics.TAG.equals(parser.getName())) {
							endFound = true;
						}
						break;
				}
			}
			
			// done
			return new Metrics(start, end, measures, uploaded);
		}
		
		// ModelParser overrides //////////////////////////////////////////////

		@Override
		protected Object parseElement(XmlPullParser parser) throws IOException, XmlPullParserException, ValidationException {
			return parseMetrics(parser);
		}
		
		// constructor ////////////////////////////////////////////////////////

		public MetricsParser() {
			super(Metrics.class);
			
			// Created once and reused for every m element.
			measureParser = new Measure.MeasureParser();
		}
	}	
}
