package app.ui;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes an incoming packet by header bits 0x70 and keeps a rough receive-rate count.
 */
public class MessageDispatcher2
{
     private static final Logger log = LoggerFactory.getLogger(MessageDispatcher2.class);
     
     private final NetworkNode network;
     
     private final MessageFactory5 messageFactory;
     
     // receive rate check
     private int receiveCount = 0;
     /**
      * Start of the current 3-second counting window.
      */
     private long timestamp = System.currentTimeMillis();
     
     public MessageDispatcher2(NetworkNode network) {
          this.network = network;
          messageFactory = new MessageFactory5();
     }
     
     public byte[] dispatch(InetSocketAddress transportSocket, ByteBuffer buffer) {
          byte header = buffer.get();
          // Only bits 4-6 are used here. Bit 7 and the low nibble are left to the parser.
          switch (header & 0x70) {
          case 0x00:
               if (messageFactory != null) {
                    Address sender = messageFactory.parse(header, transportSocket, buffer);
                    
                    byte[] bytes = peekBytes(buffer);
                    
                    // check for too many messages received
                    receiveCount++;
                    // The counter restarts every 3 seconds. More than 29900 messages within one
                    // window logs a warning and resets it.
                    if (System.currentTimeMillis() - timestamp > 3 * 1000) {
                    	timestamp = System.currentTimeMillis();
                    	receiveCount = 0;
                    }
                    if (receiveCount > 29900) {
                    	log.warn("suspecious receive rate: " + bytes[0] + " " + bytes[1] + " " + bytes[2] + ", sender = " + sender);
                    	receiveCount = 0;
                    }
                    
                    deliver(sender, buffer);
                    
                    // Returns the first three payload bytes, which are zeros if the payload is
                    // shorter.
                    return bytes;
               }
               else {
                    log.warn("Could not dispatch user message from {} because not initialized, trying to guess its type for debug reasons:", transportSocket);
                    
                    String message = "";
                    
                    if (buffer.hasRemaining()) {
                         message = "Packet contains " + buffer.remaining() + " bytes: " + buffer.get();
                         
                         while (buffer.hasRemaining())
                              message += ", " + buffer.get();
                              
                         log.warn(message);
                    }
                    
                    return null;
               }
               
          case 0x30:
               handleRelayRequest(header, transportSocket, buffer);
               break;
               
          case 0x20:
               handleMediationRequest(header, transportSocket, buffer);
               break;
               
          case 0x40:
               // This class of packet is ignored.
               break;
               
          case 0x50:
               handleRelayedPacket(header, transportSocket, buffer);
               break;
               
          case 0x60:
               handleReply(header, transportSocket, buffer);
               break;
               
          case 0x10:
               handleMediatedMessage(header, transportSocket, buffer);
               break;
               
          default:
               // Of the seven 0x70 values only 0x70 itself reaches here.
               throw new StoreException2("Unknown message type " + (header & 0x70));
          }
          
          return null;
     }
     
     /**
      * Absolute gets leave the position unchanged, so the payload is still whole for delivery.
      */
     private byte[] peekBytes(ByteBuffer buffer) {
    	 byte[] bytes = new byte[3];
    	 
    	 if (buffer.remaining() >= 3) {
    		 bytes[0] = buffer.get(buffer.position());
    		 bytes[1] = buffer.get(buffer.position() + 1);
    		 bytes[2] = buffer.get(buffer.position() + 2);
    	 }
    	 
    	 return bytes;
     }
     
     private void handleRelayRequest(byte headerIgnored, InetSocketAddress transportSocket, ByteBuffer buffer) {
          Endpoint absoluteTarget = Endpoint.read(buffer);
          network.onRouteChange(new Endpoint(transportSocket), absoluteTarget);
     }
     
     private void handleMediationRequest(byte headerIgnored, InetSocketAddress transportSocket, ByteBuffer buffer) {
          try {
               Endpoint sourceSocket = new Endpoint(transportSocket);
               log.info("received mediation request from: {}", sourceSocket);
               
               ByteBuffer payload = AddressEncoder.encodeAddress(sourceSocket);
               
               network.send(new AckRequest(
                    sourceSocket, 
                    new RawMessage(payload)));
          }
          catch (NotConnectedException e) {
               // NOP
          }
     }
     
     private void handleMediatedMessage(byte information, InetSocketAddress transportSocket, ByteBuffer buffer) {
          Endpoint peer = Endpoint.read(buffer);
          log.info("mediating message to: {}", peer);
          
          ByteBuffer headerBuffer = HeaderRewriter.rewriteHeader(information, buffer);
          
          // This copies whatever the header rewrite left unread. flip makes the copy readable from
          // the start.
          ByteBuffer ingress = ByteBuffer.allocate(buffer.remaining());
          ingress.put(buffer);
          ingress.flip();
          
          
          boolean multiOk = (information & 0x80) != 0;
          RawBufferMessage embed = new RawBufferMessage(peer, headerBuffer);
          // Forwarded mediated messages get a TTL of 20, half the default of 40 used by deliver.
          Envelope3 msg = new Envelope3(20, multiOk, embed, new RawMessage(ingress));
          network.enqueue(msg);
     }
     
     private void deliver(Address sender, ByteBuffer buffer) {
    	 // The listener gets a read-only slice, so it cannot move this buffer's position or change
    	 // the bytes.
    	 network.getListener().write(network, sender, buffer.slice().asReadOnlyBuffer());
     }
     
     private void handleRelayedPacket(byte i, InetSocketAddress transportSocket, ByteBuffer buffer) {
          try {
               if (network.getRouting() != null) {
                    // PingRequest parses from the header byte, which dispatch already consumed.
                    buffer.position(buffer.position() - 1); // rewind to the header byte
                    PingRequest message = new PingRequest(buffer);
                    message.setSource(transportSocket);
                    network.getRouting().handlePingRequest(message);
               } 
          }
          catch (NotConnectedException e) {
               // NOP
          }
     }
     
     private void handleReply(byte header, InetSocketAddress transportSocket, ByteBuffer buffer) {
          // Header 0x64 is never dispatched as a reply.
          if (network.getRouting() != null && header != (byte) 0x64) {
               buffer.position(buffer.position() - 1); // rewind to the header byte
               
               PingResponse message = new PingResponse(buffer);
               message.setReceivedFrom(transportSocket);
               
               network.getRouting().dispatchResponse(message); // dispatch route handler
          }
     }
}
