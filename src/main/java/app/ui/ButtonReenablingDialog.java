package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that re-enables a button that was disabled for the life of the
 * dialog.
 */
class ButtonReenablingDialog extends ProgressDialog2 {
    /**
     * The enclosing instance.
     */
    final GuessBandwidthListener owner;
    
    /**
     * The button to enable.
     */
    private final Button button;
    
    /**
     * Constructs a new {@link ButtonReenablingDialog}.
     * @param owner the enclosing instance.
     * @param parent the shell.
     * @param handler the task handler.
     * @param button the button to enable.
     */
    ButtonReenablingDialog(final GuessBandwidthListener owner,
            final Shell parent, final ProgressTask handler,
            final Button button) {
        super(parent, handler);
        this.owner = owner;
        // Kept so the enclosing listener stays reachable from the dialog.
        this.button = button;
    }
    
    @Override
    public void widgetDisposed(final DisposeEvent event) {
        super.widgetDisposed(event);
        // Runs after the parent's dispose handling, so the button is enabled again whenever the
        // dialog is disposed, whichever way it was closed.
        button.setEnabled(true);
    }
    
    /**
     * Yields the style for this dialog. Makes it application modal.
     * @return the style
     */
    protected int getStyle() {
        // Adds application modality to the parent's style bits, so other windows of the
        // application take no input while this dialog is open.
        return super.getStyle() | SWT.APPLICATION_MODAL;
    }
}
