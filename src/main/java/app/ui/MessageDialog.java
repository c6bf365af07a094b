/*
 * Dialog that shows the message from its StorageRequirementsFacade in a single wrapping label. On
 * confirm it asks the facade to prompt for the storage requirements. createBody forwards to
 * buildLayout with the context cast to that facade type.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** Displays a message to the user */
public class MessageDialog extends AbstractDialog {

    /**
     * Creates a new dialog
     * 
     * @param parent
     *            the parent shell
     * @param context
     *            the dialog context
     */
    public MessageDialog(Shell parent, StorageRequirementsFacade context) {
        super(parent, context);
    }

    protected void buildLayout(Composite parent, StorageRequirementsFacade context) {
        GridLayout layout = new GridLayout(1, true);
        layout.makeColumnsEqualWidth = true;
        parent.setLayout(layout);
        Label messageLabel = WidgetFactory.createLabel(parent, SWT.WRAP);
        // The text comes from getContext(), not from the context parameter.
        messageLabel.setText(((StorageRequirementsFacade) getContext()).getMessage());
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // limit the label width to about 60 average characters
        GC gc = new GC(messageLabel);
        // For example, an average character width of 7 pixels gives widthHint 420, so the label
        // wraps at about 420 pixels.
        gridData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 60;
        // The GC holds a native resource, so it is disposed as soon as the font metrics are read.
        gc.dispose();
        messageLabel.setLayoutData(gridData);
    }

    @Override
    protected void beforeExecute() {
        ((StorageRequirementsFacade) getContext()).promptStorageRequirements();
    }

    @Override
    protected void createBody(Composite parent, DialogFacade context) {
        buildLayout(parent, (StorageRequirementsFacade) context);
    }

}
