/*
 * Keeps an in-memory map of typed properties that touch() empties while stamping expiresAt with
 * the current time. put and containsKey call refreshIfNeeded first, which touches the cache when
 * there is no stamp or when the stamp checks match. The typed getters read the map directly.
 * invalidate and setTtl hold the lock object; the other methods do not.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.EnforcementEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CachedProperties extends AppAccess {
  private static final String TAG = CachedProperties.class.getName();
  
  private final long defaultTtlMillis = 60000;
  private final Map values = new HashMap();
  private Long expiresAt = null;
  private long ttlMillis = 60000;
  private final Object lock = new Object();
  
  private void clearValues() {
    values.clear();
    expiresAt = null;
  }
  
  private boolean isExpired() {
    // Expired means more than the TTL has passed since the stamp: with expiresAt 1000 and TTL
    // 60000, a check at 62000 gives 61000 > 60000, so true. A null stamp is never expired.
    return expiresAt != null && (Calendar.getInstance().getTimeInMillis() - expiresAt) > getTtl();
  }
  
  private boolean isBeforeExpiry() {
    return expiresAt != null && Calendar.getInstance().getTimeInMillis() < expiresAt;
  }
  
  private void refreshIfNeeded() {
    if (expiresAt == null || isExpired() || isBeforeExpiry()) {
      touch();
    }
  }
  
  public EnforcementEvent getEnforcementEvent(String key) {
    try {
      // A missing key yields null; a stored value of another type is reported with the key name as
      // IllegalArgumentException instead of ClassCastException.
      return (EnforcementEvent)values.get(key);
    } catch (ClassCastException cce) {
      throw new IllegalArgumentException("Property \'" + key + "\' is not an enforcement event");
    }
  }
  
  protected void invalidate() {
    synchronized (lock) {
      touch();
    }
  }
  
  public void setTtl(long ttl) {
    synchronized (lock) {
      this.ttlMillis = ttl;
      touch();
    }
  }
  
  public void put(String key, Object value) {
    // A TTL of zero or less disables storage: the map is emptied and the value is dropped, and
    // containsKey then always answers false.
    if (getTtl() <= 0) {
      clearValues();
    } else {
      refreshIfNeeded();
      
      final long now = Calendar.getInstance().getTimeInMillis();
      if (expiresAt == null || expiresAt <= now) {
        values.put(key, value);
      }
    }
  }
  
  public Boolean getBoolean(String key) {
    try {
      return (Boolean)values.get(key);
    } catch (ClassCastException cce) {
      throw new IllegalArgumentException("Property \'" + key + "\' is not a boolean");
    }
  }

  /**
   * Touching the cache will force cleaning old items and resetting the expiration date,
   * as if all values were expired.
   * 
   * @see #isExpired()
   */
  public void touch() {
    values.clear();
    expiresAt = Calendar.getInstance().getTimeInMillis();
  }
  
  protected long getTtl() {
    return ttlMillis;
  }
  
  public String getString(String key) {
    try {
      return (String)values.get(key);
    } catch (ClassCastException cce) {
      throw new IllegalArgumentException("Property \'" + key + "\' is not a string");
    }
  }
  
  public Integer getInteger(String key) {
    try {
      return (Integer)values.get(key);
    } catch (ClassCastException cce) {
      throw new IllegalArgumentException("Property \'" + key + "\' is not an integer");
    }
  }
  
  /**
   * Returns the same monitor that invalidate and setTtl hold, so callers can put several calls
   * under one lock.
   */
  public Object getLock() {
    return lock;
  }
  
  public Long getLong(String key) {
    try {
      return (Long)values.get(key);
    } catch (ClassCastException cce) {
      throw new IllegalArgumentException("Property \'" + key + "\' is not a long");
    }
  }
  
  public Date getDate(String key) {
    try {
      return (Date)values.get(key);
    } catch (ClassCastException cce) {
      throw new IllegalArgumentException("Property \'" + key + "\' is not a date");
    }
  }
  
  public boolean containsKey(String key) {
    if (getTtl() <= 0) {
      return false;
    } else {
      refreshIfNeeded();
      
      return values.containsKey(key);
    }
  }
  
}
