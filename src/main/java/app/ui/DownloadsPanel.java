/*
 * Shows live download progress as a segment bar above a transfer graph, both drawn from one
 * DownloadDetailsFacade. A display timer calls run every 200 ms to refresh the model and repaint
 * both children, and the timer stops once the panel is disposed. The panel registers itself as the
 * model's listener and disposes the model when the widget goes away, so the panel owns the model
 * from construction on.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DownloadsPanel extends Composite implements Runnable, TransferListener, DisposeListener {

    private DownloadDetailsFacade model;

    private SegmentBar bar;

    private TransferGraph graph;

    public DownloadsPanel(final Shell shell, final DownloadDetailsFacade model) {
        super(shell, SWT.NONE);
        this.model = model;
        model.setListener(this);
        // Disposing the panel disposes the model, so the model must not be shared with a widget
        // that outlives this one.
        addDisposeListener(this);

        setLayout(new GridLayout(2, false));
        bar = new SegmentBar(this, model.getPieceView());
        WidgetFactory.setDataName(this, "Label");
        graph = new TransferGraph(this, model.getSegmentView());
        WidgetFactory.setDataName(this, "Label2");
        // Starts the refresh cycle; each run reschedules itself, so there is only one timer chain
        // per panel.
        getDisplay().timerExec(200, this);
    }

    /**
     * @see TransferListener#onChanged()
     */
    public void onChanged() {
        redraw();
    }

    /**
     * @see Runnable#run()
     */
    public void run() {
        // A pending timerExec can still fire after disposal, and this check ends the chain without
        // touching disposed widgets.
        if (isDisposed()) {
            return;
        } else {
            model.refresh();
            bar.redraw();
            // TransferGraph overrides redraw to repaint only when its model reports changes, so
            // this call may do nothing.
            graph.redraw();
            getDisplay().timerExec(200, this);
        }
    }

    /**
     * @see DisposeListener#widgetDisposed(DisposeEvent)
     */
    public void widgetDisposed(final DisposeEvent event) {
        model.dispose();
    }

    public Control getControl() {
        return this;
    }
}
