/*
 * Holds a ServiceType and an array of ProxyRoute entries, and round-trips them through a
 * ByteBuffer in a layout chosen by a leading version byte. Version 5 stores full routes. Version 3
 * stores only each host address, and on reading pairs every address with the block's ServiceType.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementBlock {

  private final ServiceType id;
  private final byte version;
  private ProxyRoute[] entries;

  public ElementBlock(ByteBuffer buffer) {
    version = buffer.get();
    id = ServiceType.fromBytes(buffer);
    int len = buffer.getShort();
    entries = new ProxyRoute[len];
    for (int i = 0; i < len; i++) {
      if (version == 5) {
        entries[i] = new ProxyRoute(buffer);
      } else {
        entries[i] = new ProxyRoute(new HostAddress(buffer), id);
      }
    }
  }

  private final byte getVersion() {
    return version;
  }

  public static ElementBlock read(ByteBuffer buffer) {
    // Peeks at the version without moving the position, so the constructor reads the same byte
    // again.
    byte version = buffer.get(buffer.position());
    if (version != 3 && version != 5) {
      throw new StoreException2("Invalid type: " + version);
    }
    return new ElementBlock(buffer);
  }

  public void toBytes(ByteBuffer buffer) {
    buffer.put(getVersion());
    id.toBytes(buffer);
    buffer.putShort((short) entries.length);
    for (ProxyRoute i : entries) {
      if (getVersion() == 5) {
        i.toBytes(buffer);
      } else {
        i.getAddress().toBytes(buffer);
      }
    }
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append(id);
    b.append(": ");
    for (ProxyRoute proxyRoute : entries) {
      b.append(proxyRoute);
      b.append("|");
    }
    return b.toString();
  }
}
