package unnamed;

import android.os.Parcelable;

import java.util.Date;

/**
 * Immutable pair of a Parcelable and a Date. Neither field is checked, so either may be null.
 */
public class TimestampedParcel{
	private final Date timestamp;
	private final Parcelable parcel;

	/** Create a new timestamped parcel.
	 * @param timestamp
	 * @param parcel */
	public TimestampedParcel(Date timestamp, Parcelable parcel) {
		this.timestamp = timestamp;
		this.parcel = parcel;
	}
	
	public Date getTimestamp() {
		return timestamp;
	}
	
	public Parcelable getParcel() {
		return parcel;
	}
}
