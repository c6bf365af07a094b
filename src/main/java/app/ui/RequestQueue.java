package app.ui;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Priority queue for block requests with a limit of active requests per priority.
 */
public class RequestQueue {


  /**
   * One list per priority, indexed by ordinal.
   */
  private final ArrayList queues;

  /**
   * Requests that are currently active.
   */
  private int activeCount = 0;

  public RequestQueue() {
    queues = new ArrayList(RequestPriority.values().length);
    for (int i = 0; i < RequestPriority.values().length; i++) {
      queues.add(new LinkedList());
    }
  }

  /**
   * Takes the next wanted request, highest priority first, and marks it as sent.
   * 
   * @param cutOff pieces without activity since this time are expired
   * 
   * @return A request to be sent, or null if the limit of active requests is reached or if
   *         no wanted request was found.
   * @throws PieceFinishedException Thrown when the piece of the request has expired
   */
  public BlockEntry poll(long cutOff) throws PieceFinishedException {

    for (RequestPriority priority : RequestPriority.values()) {
      // Break rather than continue: limits fall with priority, so lower priorities are over their
      // limit too.
      if (activeCount >= priority.getLimit()) {
        // do not exceed limits
        break;
      }

      LinkedList queue = ((LinkedList) queues.get(priority.ordinal()));
      BlockEntry request = (BlockEntry) queue.poll();
      // An unwanted head is dropped, and the next priority list is tried, not the rest of this
      // one.
      if (request != null && request.owner.isWanted()) {
        PieceDownload piece = request.owner.getPiece();
        // Checked before counting, so an expired piece takes no active slot.
        piece.expireIfStale(cutOff);
        activeCount++;
        // Marks the request as sent so it is no longer wanted or queued again.
        request.owner.cancel();
        return request;
      }
    }
    return null;
  }

  /**
   * Enqueues a request; requests with priority HINT go to the front of their list.
   */
  public void add(BlockEntry task) {

    RequestPriority priority = task.owner.getPriority();
    LinkedList queue = (LinkedList) queues.get(priority.ordinal());
    // Newest HINT requests are served first; other priorities are served in arrival order.
    if (priority == RequestPriority.HINT) {
      queue.addFirst(task);
    } else {
      queue.addLast(task);
    }

    task.owner.markEnqueued();
  }

  public void release() {
    activeCount--;
  }

}
