/*
 * A double-buffered 500x500 composite that shows the transfer map. It builds a MapRenderer over
 * the model, adds paint and dispose listeners, and starts a RedrawTimer that repaints it every 50
 * ms until the canvas is disposed.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class MapCanvas extends Composite implements DisposeListener {

    private TransferStatusManager model;

    MapRenderer renderer;

    public MapCanvas(Composite parent, TransferStatusManager model) {
        super(parent, SWT.DOUBLE_BUFFERED);
        this.model = model;
        this.renderer = new MapRenderer(model);
        // Disposing the canvas also disposes the model, through widgetDisposed below.
        addDisposeListener(this);
        initialize();
        RedrawTimer timerExec = new RedrawTimer(this);
        timerExec.run();
    }

    private void initialize() {
        setSize(new Point(500, 500));
        addPaintListener(new PreviewPaintListener(this));
        addDisposeListener(new PreviewDisposeListener(this));
    }


    public void widgetDisposed(DisposeEvent e) {
        model.dispose();
    }
}
