/*
 * Stores one Parcelable under a fixed key in a file registry as marshalled Parcel bytes, and loads
 * it back together with the entry's last-modified time.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.Date;

public class ParcelableCache {
    private static final String TAG = ParcelableCache.class.getSimpleName();
    private final FileRegistry store;
    private final String key;
    private final Class type;

    public ParcelableCache(FileRegistry store, String key, Class type) {
        this.store = store;
        this.key = key;
        this.type = type;
    }

    /**
     * Returns null when there is no entry or the read fails. A failed read deletes the entry, so
     * the next load does not try it again. The class loader of type is used to rebuild the object.
     */
    public TimestampedParcel load() {
        TimestampedParcel object = null;
        if (this.store.hasEntry(this.key)) {
            long start = SystemClock.currentThreadTimeMillis();
            Parcel parcel = Parcel.obtain();

            try {
                byte[] data = this.store.readBytes(this.key, false);
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
                Parcelable parcelable = parcel.readParcelable(this.type.getClassLoader());
                object = new TimestampedParcel(new Date(this.store.getLastModified(this.key)), parcelable);
            } catch (Exception e) {
                this.store.deleteEntry(this.key);
            } finally {
                parcel.recycle();
            }
        }

        return object;
    }

    public void save(Parcelable object) {
        long start = SystemClock.currentThreadTimeMillis();
        Parcel p = Parcel.obtain();
        // The parcel is marshalled and recycled before the write, so only the byte array is kept.
        // Write failures below are ignored and not reported.
        p.writeParcelable(object, 0);
        byte[] data = p.marshall();
        p.recycle();

        try {
            this.store.writeBytes(this.key, data, false);
        } catch (Exception e) {
        }

    }

    public void remove() {
        this.store.deleteEntry(this.key);
    }
}
