package app.ui;

import java.nio.ByteBuffer;

/**
 * A type-0 address that writes nothing for itself or its type flag.
 */
class MetaFreePeer extends TypedAddress
{
     MetaFreePeer(Endpoint peer) {
          super(peer, (byte) 0);
     }

     public void toBytes(ByteBuffer buffer) {
          assert false;
     }

     @Override
     public void writeTypeWithFlag(ByteBuffer buffer, Provider2 flags, boolean sourcePeer) {// NOP
     }

     @Override
     public String toString() {
          return getOwner() + " (meta free)";
     }
}
