/*
 * Runs each queued item on this worker by casting it to a Runnable and calling run directly, so an
 * item of any other type fails with ClassCastException.
 */
package app.ui;

class ChannelOpener extends QueueWorker {

  final SelectorThread selectorThread;

  protected void runTask(Runnable task) {
    task.run();
  }

  ChannelOpener(SelectorThread selectorThread, String name) {
    super(name);
    this.selectorThread = selectorThread;
  }

  protected void processItem(Object taskRepresentation) {
    runTask((Runnable)taskRepresentation);
  }

}
