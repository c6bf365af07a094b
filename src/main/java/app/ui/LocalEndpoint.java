package app.ui;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * An address that is only parsed or built from a socket. It never serializes itself.
 */
public class LocalEndpoint extends TypedAddress
{
     public LocalEndpoint(ByteBuffer buffer, byte type) {
          super(buffer, type);
     }

     public LocalEndpoint(InetSocketAddress address, byte familyIndex) {
          super(address, familyIndex);
     }
     
     public String toString() {
          return getAddress().toString() + " (local)";
     }

     @Override
     public void toBytes(ByteBuffer buffer) { // never write as is
          // This always throws, so it must not reach a serializer.
          throw new DataException();
     }
}
