/*
 * Opens a connection away from the selector thread and hands the result back to it. It connects
 * through the proxy connector, then, under the selector thread's lock, stores the connection as
 * the handler's attachment and queues the handler as pending. A retryable failure resets the
 * handler to the ready state and queues it again. Interruption and other channel failures are
 * reported to the handler instead.
 */
package app.ui;

class ChannelTask implements Runnable {
  
  final SelectorThread selectorThread;
  
  public void run() {
    try {
      try {
        assert !channelSource.isConnected();
        Connection channel = channelSource.connect(this.connector, this.callback);
        try {
          synchronized(selectorThread) {
            assert key.getAttachment() == SelectorThread.STATE_PENDING;
            key.setAttachment(channel);
            // Cleared once handed over, so the finally block only closes a connection that
            // addPending did not accept, for example when it throws because the selector thread
            // has failed.
            channel = null;
            selectorThread.addPending(key);
          }
        }
        finally {
          if(channel != null) {
            channel.close();
          }
        }
      }
      catch(RetryableIOException ex) {
        // recover to the initial ready state
        synchronized(selectorThread) {
          assert key.getAttachment() == SelectorThread.STATE_PENDING;
          key.setAttachment(SelectorThread.STATE_READY);
          selectorThread.addPending(key);
        }
      }
    }
    catch(InterruptedException ex) {
      this.key.onError(ex);
      // propagate the thread interruption state
      Thread.currentThread().interrupt();
    }
    catch(ChannelException ex) {
      this.key.onError(ex);
    }
  }

  private final ProxyConnector channelSource;
  private final PacketWriter connector;
  private final PacketReader callback;
  private final ChannelHandler key;

  ChannelTask(SelectorThread selectorThread,
      ProxyConnector proxyConnector,
      PacketWriter connector,
      PacketReader callback,
      ChannelHandler key) {
    this.selectorThread = selectorThread;
    this.channelSource = proxyConnector;
    this.connector = connector;
    this.callback = callback;
    this.key = key;
  }

}
