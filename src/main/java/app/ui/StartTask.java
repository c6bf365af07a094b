/*
 * Runnable that starts the application's network controller; DataApplication schedules it.
 */
package app.ui;

class StartTask implements Runnable {
    final DataApplication app;

    StartTask(DataApplication app) {
        this.app = app;
    }

    public void run() {
        this.app.network.start();
    }
}
