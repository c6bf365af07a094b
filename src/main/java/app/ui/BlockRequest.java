/*
 * A future for one block slot of a piece that holds its priority and queue flags. Later requests
 * for the same slot hang off a parent chain, and each completion is passed to
 * FutureResult.notifyListener with that parent.
 */
package app.ui;

import java.io.IOException;

public class BlockRequest extends FutureResult {

  /**
   * Set by cancel, which RequestQueue.poll calls when it sends the request.
   */
  private boolean cancelled = false;

  private RequestPriority priority;

  private PieceDownload piece;

  private byte blockNumber;

  private BlockRequest parent;

  /**
   * Recorded by setFailure without completing the future; a non-null value makes isPending false.
   */
  private IOException failure;

  private boolean fromCache;

  /**
   * True while the request still has to enter the queue. It is cleared by markEnqueued and set
   * again when the priority rises on a wanted request.
   */
  private boolean unqueued = true;

  public BlockRequest(PieceDownload piece, byte i, RequestPriority priority) {
    this(priority);
    assign(piece, i);
  }

  /**
   * This leaves piece unset until assign is called, as Downloader.attachBlock does before adding
   * the request to a piece.
   */
  public BlockRequest(RequestPriority priority) {
    this.priority = priority;
  }

  public void assign(PieceDownload piece, byte i) {
    this.piece = piece;
    this.blockNumber = i;
  }

  @Override
  public void setResult(Object result) {
    succeed((Block) result);
  }

  @Override
  public void setException(Exception e) {
    fail((IOException) e);
  }

  public byte getBlockNumber() {
    return blockNumber;
  }

  /**
   * Walks the parent chain to its end and attaches the successor there, so the chain keeps the
   * order of arrival. Every request passed on the way raises its priority. Example: A has parent
   * B; A.chainTo(C) sets B.parent to C, and then both B and A take C's priority if it is higher.
   */
  public void chainTo(BlockRequest successor) {
    if (parent == null) {
      parent = successor;
      notifyListener(successor);
    } else {
      parent.chainTo(successor);
    }
    updatePriority(successor.getPriority());
  }

  public void cancel() {
    this.cancelled = true;
  }

  public boolean isWanted() {
    // Turns false once RequestQueue.poll sends the request (cancel) or once a result or exception
    // is set.
    return !cancelled && !isDone();
  }

  public PieceDownload getPiece() {
    return piece;
  }

  public RequestPriority getPriority() {
    return priority;
  }

  public void fail(IOException cause) {
    super.setException(cause);
    super.notifyListener(parent);
  }

  public void succeed(Block result) {
    setResult(result, false);
  }

  public boolean isFromCache() {
    return fromCache;
  }

  public void setResult(Block result, boolean fromCache) {
    // A null result is allowed only for slots 32 and above, which decodeAndFinish completes with
    // null.
    assert result != null || isOutOfRange();
    this.fromCache = fromCache;
    super.setResult(result);
    super.notifyListener(parent);
  }

  private boolean isOutOfRange() {
    return blockNumber >= 32;
  }

  /**
   * A pending request reports HINT. Once a failure or exception is recorded, it reports its own
   * priority.
   */
  public RequestPriority getEffectivePriority() {
    if (isPending()) {
      return RequestPriority.HINT;
    } else {
      return priority;
    }
  }

  public void setFailure(IOException cause) {
    this.failure = cause;
  }

  public boolean isPending() {
    // A succeeded request also counts as pending here, since only a recorded failure or an
    // exception clears it.
    return failure == null && !super.hasException();
  }

  public boolean isEnqueued() {
    return !unqueued;
  }

  public void updatePriority(RequestPriority requestPriority) {
    // The priority only ever rises; an equal or lower value is ignored.
    if (requestPriority.isHigherThan(priority)) {
      priority = requestPriority;
      if (isWanted()) {
        // The old entry stays in its lower list. Once either copy is sent, cancel makes the other
        // fail isWanted, and poll drops it.
        unqueued = true;
      }
    }
  }

  public boolean needsEnqueue() {
    return isWanted() && unqueued;
  }

  public void markEnqueued() {
    unqueued = false;
  }

  @Override
  public String toString() {
    // The checks run in order, so a request that has both succeeded and been sent reports success.
    String status;
    if (isSuccess()) {
      status = "success";
    } else if (!isPending()) {
      status = "fail";
    } else if (!isWanted()) {
      status = "sent";
    } else if (unqueued) {
      status = "wants requeue";
    } else {
      status = "on queue";
    }
    return piece.getPieceId() + "-" + blockNumber + "-" + priority + ": " + status;
  }
}
