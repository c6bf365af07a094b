/*
 * Dispatches incoming transfer packets by their leading type byte. Each packet is parsed and its
 * reference looked up through refreshHandler. It is passed on only if the handler accepts the
 * sender via handleRequest and implements the needed interface: ReplyHandler3 for acks, ends,
 * jumps and errors, SessionListener for data and completions. Other packets are dropped, with
 * logging that differs per type, and data for an unknown reference may trigger a ControlPacket2
 * reply.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles incoming messages and forwards them to the registered handlers
 * 
 */
public class TransferMessageHandler implements MessageSender2 {

  /**
   * Class logger
   */
  private static final Logger log = LoggerFactory
      .getLogger(TransferMessageHandler.class);

  private final HandlerTable registry;

  public TransferMessageHandler(HandlerTable connectionPool) {
    registry = connectionPool;
  }

  /**
   * Receives incoming messages and dispatches them by their type byte to the
   * registered handler.
   */
  public void send(PacketSink sender, Address senderAddress, ByteBuffer buffer) {
    // The absolute get peeks at the type without moving the position, so each packet constructor
    // receives the buffer at its original position.
    byte type = buffer.get(buffer.position());
    switch (type) {
    case -1:
      handleData(sender, senderAddress, new DataBlock(buffer));
      break;
    case -5:
      handleAck(senderAddress, new ChunkMessage(buffer));
      break;
    case -7:
      handleEnd(senderAddress, buffer);
      break;
    case -8:
      handleErrorPacket(senderAddress, new ErrorPacket(buffer));
      break;
    case -3:
      handleCompleted(senderAddress, new AckPacket(buffer));
      break;
    // JumpMessage extends ChunkMessage, so type -6 shares the ack path with -5.
    case -6:
      handleAck(senderAddress, new JumpMessage(buffer));
      break;
    case -4:
      handleJump(senderAddress, buffer);
      break;
    default:
      log.error("Unknown message type: " + type + " from " + senderAddress);
    }
  }

  private void handleJump(Address senderAddress, ByteBuffer buffer) {
    JumpPacket jumping = new JumpPacket(buffer);
    ChunkHolder call = registry.refreshHandler(
        jumping.getRef(), true, "handleTransferJump");
    // Handlers that accept but are not ReplyHandler3 drop the jump without logging.
    if (call != null && call.handleRequest(senderAddress)) {
      if (call instanceof ReplyHandler3) {
        ((ReplyHandler3) call).handleJump(jumping);
      }
    }
  }

  private void handleEnd(Address senderAddress, ByteBuffer buffer) {
    ControlPacket2 end = new ControlPacket2(buffer);
    ChunkHolder call = registry.refreshHandler(end.getRef(), true,
        "handleTransferEnd");
    if (call != null && call.handleRequest(senderAddress)) {
      if (call instanceof ReplyHandler3) {
        ((ReplyHandler3) call).handleFinish(end);
      } else {
        log.warn("{} cannot handle ends, {}", call, end.getRef());
      }
    } else {
      // Reaching here means there is no handler or it rejected the sender; the end is dropped.
      log.debug("No accepting handler for end {} from {}", end.getRef(), senderAddress);
    }
  }

  private void handleAck(Address senderAddress, ChunkMessage ack) {
    ChunkHolder dataHandler = registry.refreshHandler(
        ack.getRef(), true, "handleAck");
    // A missing handler is silent here; a rejected sender or a handler that is not a ReplyHandler3
    // logs a warning.
    if (dataHandler != null) {
      if (dataHandler.handleRequest(senderAddress)
          && dataHandler instanceof ReplyHandler3) {
        ((ReplyHandler3) dataHandler).handleResponse(ack);
      } else {
        log.warn(dataHandler + " cannot handle ack " + ack.getRef() + " from "
            + senderAddress);
      }
    }
  }

  private void handleErrorPacket(Address senderAddress, ErrorPacket readPacket) {
    ChunkHolder call = registry.refreshHandler(
        readPacket.getRef(), true, "handlerError");
    // Unknown references are ignored, and non-ReplyHandler3 handlers drop the error silently.
    if (call == null) {
      // ignore
    } else if (call.handleRequest(senderAddress)) {
      if (call instanceof ReplyHandler3) {
        ((ReplyHandler3) call).handleError(readPacket
            .getMessage());
      }
    }
  }

  private void handleCompleted(Address senderAddress, AckPacket completed) {
    ChunkHolder call = registry.refreshHandler(
        completed.getRef(), true, "handleTransferCompleted");
    if (call != null && call.handleRequest(senderAddress)) {
      // Only SessionListener handlers receive completions; others drop them silently.
      if (call instanceof SessionListener) {
        ((SessionListener) call).handleAck(completed, senderAddress);
      }
    }
  }

  /*
   * handles incoming data
   */
  private void handleData(PacketSink sender, Address senderAddress,
      DataBlock readPacket) {
    ChunkHolder call = registry.refreshHandler(
        readPacket.getRef(), true, "handleData");
    if (call != null) {
      if (call.handleRequest(senderAddress)) {
        if (call instanceof SessionListener) {
          ((SessionListener) call).handlePacket(readPacket, senderAddress);
        } else {
          log
              .warn("unhandable data, handler: "
                  + call.getClass().getSimpleName() + " ref "
                  + readPacket.getRef() + " tick " + readPacket.getTick());
          // Both times are reduced modulo 60000 so they compare within one cycle, e.g. 125500
          // prints as 5500.
          log.warn("Time sent: " + readPacket.getSendingTime()
              % 60000 + ", received: "
              + (Clock.now() % 60000L));
        }
      }
    } else {
      // With no handler, a packet carrying a location mapping is answered with a ControlPacket2
      // built from that mapping, through the PacketSink given to send.
      if (readPacket.getLocationMapping() != null) {
        // send back control packet
        ControlPacket2 ack = new ControlPacket2(readPacket
            .getLocationMapping());
        sender.deliver(senderAddress, ack);
      }
      // Logged at info level, not warn, whether or not a reply was sent.
      log.info("No handler found for {}, {}, {}, {}", new Object[] {
          readPacket.getNum(), readPacket.getTick(), readPacket.getRef(),
          senderAddress });
    }
  }
}
