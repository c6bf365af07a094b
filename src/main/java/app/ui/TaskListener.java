package app.ui;

/**
 * A task listener implements methods that will be called after the task has
 * finished.
 *
 */
public interface TaskListener {

  /**
   * Called when the task has been executed. The implementations of this method
   * are executed on the GUI thread, i.e. this method must not be blocking!
   *
   * @param result the result of the task
   */
  void onSuccess(final FutureResult result);

  /**
   * Called when the task has failed.
   *
   * The implementations of this method
   * are executed on the GUI thread, i.e. this method must not be blocking!
   *
   * @param f the task
   * @param e the exception
   */
  void onFailure(final FutureResult f, final Exception e);
}
