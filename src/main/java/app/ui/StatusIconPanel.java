package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A panel that shows an icon that represents status.
 */
public class StatusIconPanel extends Composite implements DisposeListener {
    /**
     * The label with icon.
     */
    private Label iconLabel;
    
    /**
     * The label with text.
     */
    private Label textLabel;
    
    /**
     * The button.
     */
    private Button button;
    
    /**
     * The checkmark.
     */
    private ImageHandle tickImage;
    
    /**
     * The cross.
     */
    private ImageHandle crossImage;
    
    /**
     * The hourglass.
     */
    private ImageHandle hourglassImage;

    /**
     * Constructs a new {@link StatusIconPanel}.
     * @param parent the parent widget.
     */
    public StatusIconPanel(final Composite parent) {
        // This form creates no button, so getButton returns null, and the text label keeps its
        // span of columns minus two.
        this(parent, "preferences/" + "tick.png", "preferences/" + "cross.png");
    }
    
    /**
     * Initializes controls for the status icon panel.
     * @param parent the parent composite.
     * @param tickPath the path to the success icon.
     * @param crossPath the path to the failure icon.
     */
    private StatusIconPanel(final Composite parent, final String tickPath, final String crossPath) {
        super(parent, SWT.NONE);
        addDisposeListener(this);
        
        final GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        // No outer margins except a 5-pixel left inset.
        layout.marginLeft=5;
        setLayout(layout);
        
        tickImage = new ImageLoader(tickPath).load();
        crossImage = new ImageLoader(crossPath).load();
        hourglassImage = new ImageLoader("preferences/hourglass.png").load();
        
        // Reads the parent's column count, so the parent must already have a GridLayout; this
        // panel then spans all of its columns.
        final int columns = ((GridLayout) parent.getLayout()).numColumns;
        
        // Shows the failure icon until setStatus is first called.
        iconLabel = WidgetFactory.createImageLabel(this, crossImage.getImage());
        // Span is the parent's columns minus two inside this panel's own three-column grid; a
        // parent with 4 columns gives a span of 2.
        textLabel = WidgetFactory.createLabel(this, "", SWT.FILL, columns - 2, true);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, columns, 1));
    }
    
    /**
     * Constructs a new {@link StatusIconPanel}.
     * @param parent the parent widget.
     * @param tickPath the path to the success icon.
     * @param crossPath the path to the failure icon.
     * @param buttonText the text for the button.
     * @param listener the selection listener.
     */
    public StatusIconPanel(final Composite parent, final String tickPath, final String crossPath,
                           final String buttonText, final SelectionAdapter listener) {
        this(parent, tickPath, crossPath);
        ((GridData) textLabel.getLayoutData()).horizontalSpan = 1;
        button = WidgetFactory.createButton(this, buttonText, listener);
    }
    
    /**
     * Constructs a new {@link StatusIconPanel}.
     * @param parent the parent widget.
     * @param buttonText the text for the button.
     * @param listener the selection listener.
     */
    public StatusIconPanel(final Composite parent,
                           final String buttonText,
                           final SelectionAdapter listener) {
        this(parent,
             "preferences/" + "tick.png",
             "preferences/" + "cross.png",
             buttonText, listener);
    }
    
    /**
     * Yields the button.
     * @return the button.
     */
    public Button getButton() {
        // Null when the panel was built without button text.
        return button;
    }

    /**
     * Sets the current status.
     * @param success <code>true</code> if success.
     * <code>false</code> if not.  <code>null</code> if pending.
     * @param text the text.
     */
    public void setStatus(final Boolean success, final String text) {
        // Null means pending and shows the hourglass; true shows the tick and false the cross.
        final ImageHandle image = success == null
                ? hourglassImage : success.booleanValue() ? tickImage : crossImage;
        iconLabel.setImage(image.getImage());
        textLabel.setText(text);
    }
    
    /**
     * Disposes the images before the widget is destroyed.
     * @param event that caused this method to be called.
     */
    public void widgetDisposed(final DisposeEvent event) {
        // All three images were loaded by this panel, so it owns them and frees them here; the
        // fields are cleared afterwards.
        tickImage.dispose();
        tickImage = null;
        crossImage.dispose();
        crossImage = null;
        hourglassImage.dispose();
        hourglassImage = null;
    }
}
