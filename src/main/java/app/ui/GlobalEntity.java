/*
 * A TypedAddress whose string form is tagged "(global)". It serializes as the type byte followed
 * by the address; the socket constructor uses type 0.
 */
package app.ui;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class GlobalEntity extends TypedAddress {

  public GlobalEntity(Endpoint endpoint, byte type) {
    super(endpoint, type);
  }

  public GlobalEntity(ByteBuffer buffer, byte type) {
    super(buffer, type);
  }

  public GlobalEntity(InetSocketAddress address) {
    this(new Endpoint(address), (byte) 0);
  }

  @Override
  public String toString() {
    return getAddress().toString() + " (global)";
  }

  @Override
  public void toBytes(ByteBuffer buffer) {
    buffer.put(getType());
    getAddress().toBytes(buffer);
  }

}
