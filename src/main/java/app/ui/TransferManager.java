/*
 * Builds BlockSender and SendSession objects and registers each in the shared HandlerTable. The
 * TransferMessageHandler created here uses that same table to route incoming packets to them;
 * removeTransfer takes a reference back out.
 */
package app.ui;

/**
 * Creates transfer sessions and registers them in the handler table.
 */
public class TransferManager {

  private TransferMessageHandler handler;

  private HandlerTable router;

  private NetworkNode node;

  public TransferManager(NodeInfoProvider stats,
      ServerSession nodeProvider, HandlerTable router) {
    // The network node comes from stats.getSource(), which must be a NetworkNode or the cast
    // fails.
    this(router, (NetworkNode) stats.getSource());
    assert stats != null;
    // Installs the handler built by the delegated constructor on the server session at index 0.
    nodeProvider.setHandler(handler, 0);
  }

  public TransferManager(HandlerTable router, NetworkNode node) {
    this.node = node;
    this.router = router;
    this.handler = new TransferMessageHandler(router);
  }

  public BlockSender createTransfer(PacketSink l,
      DataSource source, BitField requests, Address target,
      LocalReference stream, SharedReference ref, int offset,
      int requestedLen, ResultListener3 listener) {
    RateController rateListener = createWindow(requestedLen);
    BlockSender t = new BlockSender(this, source, requests,
        target, stream, ref, offset, rateListener, listener);
    // Registration precedes enqueueing, so the sender is reachable by ref before the sink can act
    // on it.
    router.register(ref, t);
    l.enqueue(t);
    return t;
  }

  private RateController createWindow(
      int windowSize) {
    return new RateLimiter2(windowSize);
  }

  public SendSession openStream(
      Address target, LocalReference dataRef, SharedReference stream, int offset,
      ChunkRequester listener) {
    // Defaults: no expected or request bitfields, length 0 and delay 10000.
    return openStreamWithLimit(target, dataRef, stream, offset, null, null, 0,
        listener, 10000);
  }

  public SendSession openStreamWithLimit(
      Address target, LocalReference dataRef, SharedReference stream, int offset,
      BitField expected, BitField requests, int requestedLen,
      ChunkRequester listener, int delay) {
    ShareHandle rateListener = node.getCongestionController().createShare(10);
    SendSession handler = new SendSession(node, listener, target, dataRef,
        stream, offset, rateListener, expected, requests, requestedLen, delay);
    router.register(dataRef, handler);
    return handler;
  }

  public void removeTransfer(
      SharedReference dataRef) {
    router.unregister(dataRef);
  }

  public NodeStats getSettings() {
    return node.getCongestionController();
  }

  public HandlerTable getRouter() {
    return router;
  }

  public NetworkNode getNode() {
    return node;
  }

}
