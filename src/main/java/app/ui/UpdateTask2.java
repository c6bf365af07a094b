/*
 * Performs one deferred panel update. Unless the panel was disposed, it clears the pending level
 * and then repaints, relayouts or reloads by action.
 */
package app.ui;

class UpdateTask2 implements Runnable {
  final ThumbnailPanel owner;
  private final byte action;

  UpdateTask2(ThumbnailPanel owner, byte action) {
    this.owner = owner;
    this.action = action;
  }

  public void run() {
    if (owner.items != null) {
      owner.updateLevel = -1;
      if (action >= 2) owner.reload((action == 3));
      else if (action == 1) owner.layout();
      else owner.canvas.refresh();
    }
  }
}
