/*
 * Maps each Path to its own map from attribute name to byte array, with no locking. Lookups on
 * unknown paths or names return null, zero or an empty array rather than failing, and setAttribute
 * creates the per-path map on first use.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * In memory store keeping eXtended Attributes for each item.
 */
public class XattrStore {
  private final Map attributes = new HashMap();
  
  public byte[] getAttribute(Path p, String name) {
    Map atts = (Map)attributes.get(p);
    if (atts == null) {
      return null;
    }
    return (byte[])atts.get(name);
  }

  public int getAttributeSize(Path p, String name) {
    Map atts = (Map)attributes.get(p);
    if (atts == null) {
      return 0;
    }
    byte[] value = (byte[])atts.get(name);
    if (value == null) {
      return 0;
    }
    return value.length;
  }

  public byte[] removeAttribute(Path p, String name) {
    Map atts = (Map)attributes.get(p);
    if (atts == null) {
      return null;
    }
    // Removing the last name leaves an empty map behind for the path, which listAttributes then
    // reports as an empty array.
    return (byte[])atts.remove(name);
  }

  public String[] listAttributes(Path p) {
    Map atts = (Map)attributes.get(p);
    if (atts == null) {
      return new String[0];
    }
    String[] res = new String[atts.size()];
    atts.keySet().toArray(res);
    return res;
  }

  public void setAttribute(Path p, String name, ByteBuffer value) {
    Map atts = (Map)attributes.get(p);
    if (atts == null) {
      atts = new HashMap();
      attributes.put(p, atts);
    }
    // Copies the buffer's remaining bytes and advances its position to its limit, so later changes
    // to the buffer do not alter the stored value.
    byte[] b = new byte[value.remaining()];
    value.get(b);
    atts.put(name, b);
  }

}
