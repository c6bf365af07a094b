/*
 * A Runnable that redraws a map canvas and reschedules itself on the current display every 50 ms
 * until the canvas is disposed. The constructor starts the first run.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

public class RedrawTimer implements Runnable {

    private MapCanvas canvas;

    public RedrawTimer(MapCanvas canvas) {
        this.canvas = canvas;

        run();
    }

    public void run() {
        if (!canvas.isDisposed()) {
            canvas.redraw();

            Display.getCurrent().timerExec(50, this);
        }
    }
}
