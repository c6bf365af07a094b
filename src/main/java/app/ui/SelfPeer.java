package app.ui;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Always type 4. Hashes by identity, so two instances for the same socket hash differently.
 */
public class SelfPeer extends TypedAddress
{
     public SelfPeer(InetSocketAddress absoluteTarget) {
          super(new Endpoint(absoluteTarget), (byte) 4);
     }
     
     public void toBytes(ByteBuffer buffer) {
          assert false; // never write as is
     }
    
     @Override
     public int hashCode() {
    	 return System.identityHashCode(this);
     }
     
}
