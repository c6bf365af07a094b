package app.ui;

import java.nio.ByteBuffer;

/**
 * Only types 0 and 1 are expected, as createHandler produces. Ping responses are ignored.
 */
public class MediationReply extends GlobalEntity implements ReplyHandler2
{
     public MediationReply(Endpoint x, byte type) {
          super(x, type);
     }

     @Override
     public void writeValue(ByteBuffer buffer, Endpoint peerAddress, byte type) {
          assert type == 0 || type == 1;
          // peerAddress and type do not change the output; only the address is written.
          getAddress().toBytes(buffer);
     }
     
     public void handle(PingResponse message) {
          // NOP
     }

     public byte getTypeCode(Endpoint peer) {
          return getType();
     }
}
