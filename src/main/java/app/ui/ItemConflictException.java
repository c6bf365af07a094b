/*
 * Adds a retry target to a no-match failure. The message is the folder's URL path joined with the
 * missing name.
 */
package app.ui;

public class ItemConflictException extends NoMatchException {
  private Folder2 pendingTask;
  public ItemConflictException(NoMatchException cause, Folder2 pendingTask) {
    super(cause, describe(pendingTask, cause.getSchema()));
    this.pendingTask = pendingTask;
  }
  public ItemConflictException(Name name, Folder2 pendingTask) {
    super(null, describe(pendingTask, name), name);
    this.pendingTask = pendingTask;
  }

  /**
   * Falls back to the bare name when the folder's path can't be read.
   */
  private static String describe(Folder2 folder, Name name) {
    try {
      return new Path(folder.getUrlPath(), name).toString();
    } catch (ItemException e) {
      return name.getName();
    }
  }

  /**
   * ItemManager returns this task in place of throwing when a fetch asks for retry.
   */
  public Folder2 getRetryTask() {
    return pendingTask;
  }
  @Override
  public boolean hasResultError() {
    return true;
  }
}
