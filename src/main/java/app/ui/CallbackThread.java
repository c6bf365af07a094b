/*
 * Thread whose run passes the stored TaskMonitor to PathProvider.movePathData, so that work runs
 * on its own thread once start is called.
 */
package app.ui;

class CallbackThread extends Thread {

    private final PathProvider handler;

    private final TaskMonitor action;

    final MaintenanceTask dispatcher;

    CallbackThread(MaintenanceTask dispatcher, PathProvider handler, TaskMonitor actionIndex) {
        super();
        this.dispatcher = dispatcher;
        this.handler = handler;
        action = actionIndex;
    }

    @Override
    public void run() {
        handler.movePathData(action);
    }

}
