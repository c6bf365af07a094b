/*
 * Runnable that wraps a drag-start ItemException in a localized ErrorEvent and reports it to the
 * main facade; DragSupport.getDragData queues it through the shell.
 */
package app.ui;

class DragStartErrorTask implements Runnable {
    final DragSupport support;
    private final MainFacade facade;
    private final ItemException failure;

    DragStartErrorTask(DragSupport dragSupport, MainFacade facade, ItemException failure) {
        super();
        support = dragSupport;
        this.facade = facade;
        this.failure = failure;
    }

    @Override
    public void run() {
        facade.reportError(new ErrorEvent(Messages2.getString("Error.DragSupport.StartDrag"), failure));
    }
}
