/*
 * Maps each ServerRegion to a list of HostAddress values for one ServiceType, read from and
 * written to a ByteBuffer. The layout is a version byte, the service type, a region count, and
 * then for each region the region, a host count and that many addresses. After decoding, the map
 * and each list are wrapped unmodifiable.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ElementPermissions {

  private final ServiceType id;
  private final byte version;
  private final Map grants;

  public ElementPermissions(ByteBuffer b) {
    version = b.get();
    id = ServiceType.fromBytes(b);
    int regions = b.getInt();
    EnumMap region2Host = new EnumMap(ServerRegion.class);
    for (int i = 0; i < regions; i++) {
      ServerRegion region = ServerRegion.fromBytes(b);
      int hosts = b.getInt();
      // A negative host count is rejected before any list is allocated.
      if (hosts < 0) {
        throw new StoreException2("Invalid host count: " + hosts);
      }
      // The capacity is capped by the remaining bytes, so a huge declared count cannot pre-size an
      // oversized list; the list still grows as addresses are read.
      List addresses = new ArrayList(Math.min(hosts, b.remaining()));
      for (int j = 0; j < hosts; j++) {
        addresses.add(new HostAddress(b));
      }
      region2Host.put(region, Collections.unmodifiableList(addresses));
    }
    grants = Collections.unmodifiableMap(region2Host);
  }

  public ServiceType getId() {
    return id;
  }

  public Map getGrants() {
    return grants;
  }

  public static ElementPermissions read(ByteBuffer buffer) {
    // Peeks at the version without consuming it, and accepts only version 1.
    byte version = buffer.get(buffer.position());
    if (version == 1) {
      return new ElementPermissions(buffer);
    }
    throw new StoreException2("Invalid version: " + version);
  }

  public void toBytes(ByteBuffer buffer) {
    buffer.put(version);
    id.toBytes(buffer);
    buffer.putInt(grants.size());
    // EnumMap iterates in ServerRegion ordinal order, so regions are written in that order.
    for (Iterator i = grants.entrySet().iterator(); i.hasNext();) {
      Entry entry = (Entry)i.next();
      ((ServerRegion) entry.getKey()).toBytes(buffer);
      List hosts = (List) entry.getValue();
      buffer.putInt(hosts.size());
      for (Iterator it = hosts.iterator(); it.hasNext();) {
        HostAddress ha = (HostAddress) it.next();
        ha.toBytes(buffer);
      }
    }
  }

}
