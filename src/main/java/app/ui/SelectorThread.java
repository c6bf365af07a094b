package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import lombok.SneakyThrows;

/**
 * Daemon thread that owns the selector. It is started by its own constructor, so every field must
 * be assigned before the start call.
 */
public class SelectorThread extends Thread implements ChannelRunner, Operation {

  public SelectorThread(String name) {
    super(name);
    setDaemon(true);
    pendingKeys = new ArrayList<>();
    spareKeys = new ArrayList<>();
    channelOpener = new ChannelOpener(this, "Channel opener");
    start();
  }

  private Selector selector;
  private Throwable failure;
  private ArrayList pendingKeys;
  private ArrayList spareKeys;

  public void interrupt() {
    super.interrupt();
    wakeUpSelector();
  }

  /**
   * Reads the field once into a local because shutdown can set it to null between the check and
   * the wakeup.
   */
  private void wakeUpSelector() {
    Selector selector = this.selector;
    if(selector != null) {
      selector.wakeup();
    }
  }

  private QueueWorker channelOpener;

  public final void run() {

    Throwable failure = null;

    try {

      this.selector = SingleClientDriver.openSelector(5);
      long timestamp = Clock.now();
      long deadline =
      timestamp + 5000L;

      for(;;) {

        // Timed selects run until the 5000 ms deadline passes. After that a single full pass over
        // all keys runs.
        if(deadline > timestamp) {
          // there is still more time left
          assert deadline - timestamp > 0;
          // Waits for the remaining time plus 50 ms, for example 5050 ms right after a reset.
          this.selector.select(deadline - timestamp
          // in case we have to compute
          // the result there is actually
          // more time left for processing
          // inputs the 50 is for this
          +50);
          if(Thread.interrupted()) {
            // propagate the interrupt
            throw new InterruptedException();
          }
          // Pending handlers are registered and handled before the selected keys are handled.
          processPendingKeys();
          processSelectedKeys();
        }
        else {

          // to prevent that we keep processing and never priocess
          // timed out channels we add here this processing and
          // reset the timer
          processAllKeys();

          // The deadline is reset from the timestamp taken before the full pass, not from the
          // current time.
          deadline = timestamp + 5000L;

        }

        timestamp = Clock.now();

      }

    }
    catch(InterruptedException | InterruptedIOException ex) {
      // Interrupts and I/O failures end the loop quietly, while runtime errors are rethrown.
      // Either way shutdown reports the failure to every handler.
      failure = ex;
    }
    catch(RuntimeException | Error ex) {
      failure = ex;
      throw ex;
    }
    catch(IOException ex) {
      failure = ex;
    }
    finally {
      shutdown(failure);
    }

  }

  /**
   * A key is removed from the selected set after handling, including on DisposedException, so it
   * is not reported twice. Any other exception leaves run.
   */
  private Iterator<SelectionKey> processSelectedKeys() throws InterruptedException {

    Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
    while(iterator.hasNext()) {
      SelectionKey key = iterator.next();
      try{
        ChannelHandler handler = (ChannelHandler)key.attachment();
        handler.handle(this);
        iterator.remove();
      }
      catch(DisposedException e) {
        // at this point we can be very sure that the channel is
        // closed and properly disposed so remove from selector
        assert !key.channel().isOpen();
        assert !key.isValid();
        iterator.remove();
      }
    }
    return iterator;
  }

  /**
   * The swap happens under the lock, but handling does not, so handlers can call wakeUp during
   * this loop.
   */
  private Collection processPendingKeys() throws InterruptedException {
    Collection handlers = swapPendingKeys();
    for(ChannelHandler handler : (Collection<ChannelHandler>)handlers) {
      try {
        handler.handle(this);
      }
      catch(DisposedException e) {
        // that is ok we have shut down this channel in our selector loop
      }
    }
    return handlers;
  }

  /**
   * Handles every registered key whether ready or not, so per-channel timeouts are checked about
   * every 5 s.
   */
  private void processAllKeys() throws InterruptedException {
    for(SelectionKey key : this.selector.keys()) {
      ChannelHandler handler = (ChannelHandler)key.attachment();
      try {
        handler.handle(this);
      }
      catch(DisposedException e) {
        // at this point we can be very sure that the channel is
        // closed and properly disposed so remove from selector
        assert !key.channel().isOpen();
        assert !key.isValid();
      }
    }
  }

  /**
   * Storing the failure first makes any later addPending throw ChannelException. Pending and
   * registered handlers are each told once, then the lists and selector are dropped.
   */
  private synchronized void shutdown(Throwable failure) {
    this.failure = failure;
    for(ChannelHandler handler : (ArrayList<ChannelHandler>)this.pendingKeys) {
      handler.onError(failure);
    }
    this.pendingKeys = null;
    this.spareKeys = null;
    if(this.selector != null) {
      for(SelectionKey key : this.selector.keys()) {
        ChannelHandler handler = (ChannelHandler)key.attachment();
        // ready handlers were already told from the pending list
        if(handler.getAttachment() != STATE_READY) {
          handler.onError(failure);
        }
      }
      try {
        this.selector.close();
      }
      catch(IOException e) {
        throw new RuntimeException(e);
      }
      finally {
        this.selector = null;
      }
    }
  }

  /**
   * Double buffer: the old pending list is returned and the cleared spare list takes its place.
   */
  private synchronized Collection swapPendingKeys() {
    ArrayList batch = this.pendingKeys;
    this.pendingKeys = this.spareKeys;
    // The spare list still holds the batch returned by the previous swap.
    this.pendingKeys.clear();
    this.spareKeys = batch;
    for(int i = 0; i < batch.size(); i++) {
      ChannelHandler handler = (ChannelHandler)batch.get(i);
      Object channel = handler.getAttachment();
      // Ready handlers go back to null so that wakeUp can queue them again.
      if(channel == STATE_READY) {
        handler.setAttachment(null);
      }
      else if(channel instanceof Connection){
        Connection conn = (Connection)handler.getAttachment();
        try {
          SelectionKey key = conn.register(this.selector);
          SelectionKeyWrapper wrapper = new SelectionKeyWrapper(key);
          key.attach(handler);
          conn.setKeyListener(wrapper);
          handler.setAttachment(null);
        }
        catch(ClosedChannelException e) {
          // TODO: better error handling needed
          throw new RuntimeException(e);
        }
      }
      else {
        // someone tried to register twice...
        assert channel == STATE_PENDING : channel + ", " + handler;
        // Handlers still marked pending are dropped from this batch. Their ChannelTask re-adds
        // them later, and the decrement keeps the index on the shifted element.
        batch.remove(i--);
      }
    }
    return batch;
  }

  public synchronized void execute(ChannelHandler handler,
      ProxyConnector proxyConnector,
      PacketWriter writerTask,
      PacketReader callback) {
    // Marking the handler pending first makes wakeUp ignore it until ChannelTask replaces the
    // marker.
    handler.setAttachment(STATE_PENDING);
    this.channelOpener.submit(new ChannelTask(this,
        proxyConnector,
        writerTask,
        callback,
        handler));

  }

  public void startRunner(ChannelHandler handler) {
    // nothing needs to be done here
  }

  /**
   * Only a null attachment gets queued, so a handler sits on the pending list at most once.
   */
  public synchronized void wakeUp(ChannelHandler handler) throws ChannelException {
    // if we are not already on the pending list but the channel has
    // been registered with set_readable setWritable func or close then
    // we are interested in that the selector handles it and flag it as
    // ready. This means that we process it in the selector io loop
    if(handler.getAttachment() == null) {
      handler.setAttachment(STATE_READY);
      addPending(handler);
    }
  }

  /**
   * Callers hold the SelectorThread lock. After shutdown this throws ChannelException wrapping the
   * stored failure.
   */
  @SneakyThrows
  protected void addPending(ChannelHandler handler) throws ChannelException {
    if(this.failure != null) {
      throw new ChannelException(this.failure);
    }
    assert handler.getAttachment() != null;
    this.pendingKeys.add(handler);
    wakeUpSelector();
  }

  /**
   * Sentinels are compared by identity against the attachment.
   */
  static final Object STATE_READY = 1;
  static final Object STATE_PENDING = 2;

}
