package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A summary of the connection status.
 */
public class SummaryPanel2 extends Composite implements ControlListener2, DisposeListener {
    /**
     * The data model for this panel.
     */
    private ConnectionStatusPage model;
    
    /**
     * The label containing icons.
     */
    private Label iconLabel;
    
    /**
     * The label containing text.
     */
    private Label textLabel;
    
    /**
     * Constructs a new {@link SummaryPanel2}
     * @param parent the parent widget.
     * @param model the status model.
     */
    public SummaryPanel2(final Composite parent, final ConnectionStatusPage model) {
        super(parent, SWT.NONE);
        this.model = model;
        // The labels do not exist yet at this point; they are first filled by the explicit refresh
        // at the end of the constructor.
        this.model.setListener(this);
        
        // Listens on the parent rather than on this panel, so the model is disposed when the
        // parent goes away.
        parent.addDisposeListener(this);
        
        setBackgroundMode(SWT.INHERIT_FORCE);
        setLayout(new GridLayout(2, false));
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalIndent = 5;
        setLayoutData(gridData);
        
        iconLabel = WidgetFactory.createLabel(this, SWT.NONE);
        iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        textLabel = WidgetFactory.createLabel(this, SWT.WRAP);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        final GC gc = new GC(textLabel);
        // A width hint of 50 average characters gives the wrapping label a width to wrap at; with
        // 7-pixel characters that is 350 pixels.
        data.widthHint = gc.getFontMetrics().getAverageCharWidth() * 50;
        // The GC holds a native resource and is only needed for the measurement, so it is freed at
        // once.
        gc.dispose();
        textLabel.setLayoutData(data);
        
        refresh();
    }
    
    /**
     * Refreshes the status data.
     */
    private void refresh() {
        iconLabel.setImage(model.getStatusIcon());
        textLabel.setText(model.getStatusText());
    }
    
    // javadoc inherited
    public void onChanged() {
        refresh();
    }
    
    // javadoc inherited
    public void widgetDisposed(final DisposeEvent event) {
        // This panel owns the model and disposes it with the parent.
        model.dispose();
    }
    
    // javadoc inherited
    public Control getControl() {
        return this;
    }
}
