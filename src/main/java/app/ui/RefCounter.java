/*
 * Counts references per key in an unsynchronized map, removing a key once its count drops back to
 * zero.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class RefCounter {
  private final Map counts = new HashMap();
  
  public boolean increment(Object key) {
    Integer i = (Integer)counts.get(key);
    counts.put(key, i == null ? 1 : i.intValue() + 1);
    return i != null; // true, if already present
  }
  
  public boolean decrement(Object key) {
    // Removing first means a count of 1 leaves the key gone and returns true, while a count of 2
    // is put back as 1 and returns false. An absent key fails the assertion, or throws
    // NullPointerException on unboxing with assertions off.
    Integer i = (Integer)counts.remove(key);
    assert i != null;
    if (i.intValue() == 1) {
      return true;
    }
    counts.put(key, i.intValue() - 1);
    return false;
  }
  
  public boolean contains(Object key) {
    return counts.containsKey(key);
  }
  
  public int count(Object key) {
    // Null keys read as zero without touching the map.
    if (key == null) {
      return 0;
    }
    Integer i = (Integer)counts.get(key);
    return i == null ? 0 : i.intValue();
  }
}
