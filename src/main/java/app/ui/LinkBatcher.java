/*
 * Collects key pairs into a LinkSet and sends them in batches through a RecentsRequest built on
 * the transport. add keeps collecting until three minutes have passed since the last send,
 * invalidate sends at once, and dispose sends what remains and stops further collection. merge
 * puts a returned batch back into the current set unless the batcher is disposed.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinkBatcher {

  public LinkBatcher(Transport tx, Signature payloadKeySignature,
      Signature sinkKeySignature) {
    this.sink = payloadKeySignature;
    this.store = sinkKeySignature;
    this.context = tx;
    // 180000 ms is three minutes; the deadline is only checked inside add, so nothing is sent
    // while no links arrive.
    deadline = Clock.now() + 180000L;
    pending = new LinkSet();
  }

  public synchronized void add(KeyPair... links) {
    if(pending != null) {
      for(KeyPair link : links) {
        pending.add(link);
      }
      if(Clock.now() > deadline) {
        submit();
      }
    }
  }

  /**
   * Adds the links and sends the batch at once (a flush), without waiting for the three minutes;
   * does nothing once disposed.
   */
  public synchronized void invalidate(KeyPair... links) {
    if(pending != null) {
      for(KeyPair link : links) {
        pending.add(link);
      }
      submit();
    }
  }

  private synchronized void submit() {
    send(pending);
    pending = new LinkSet();
    deadline = Clock.now() + 180000L;
  }

  public synchronized void dispose() {
    send(pending);
    pending = null;
  }

  private synchronized void send(LinkSet p) {
    Link5[] array = p.toArray();
    if(array != null && array.length > 0) {
      new RecentsRequest(context).submitRecents(
          new RecentsSubmitCallback(LinkBatcher.this, p),
          array, store, sink);
    }
  }

  protected synchronized void merge(LinkSet p) {
    if(pending != null) {
      pending.addAll(p);
    }
  }

  private LinkSet pending;
  private Signature sink;
  private Signature store;
  private Transport context;
  private long deadline;

  static final Logger log = LoggerFactory.getLogger(LinkBatcher.class);

}
