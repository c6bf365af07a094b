/*
 * Builds and refreshes a dialog body that reports a FileChecker's progress through a progress bar,
 * a status line, three count labels and a scrolling read-only detail text. createBody casts the
 * generic context to FileChecker and lays the widgets out in a four-column grid. postCreate runs
 * onChanged once, so the widgets show the checker's state before any change arrives. onChanged
 * reads every value from the checker again on each call, and beforeExecute hands this dialog's
 * shell to the checker's orphan cleanup offer.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog panel that shows the progress during file check.
 * 
 */
public class FileCheckPanel extends AbstractDialog {

    private Label statusLabel;

    private ProgressBar progressBar;

    private Label availableLabel;

    private Label notAvailableLabel;

    private Label noCheckLabel;

    private Text text;

    public FileCheckPanel(Shell shell, FileChecker context) {
        super(shell, context);
    }

    /**
     * Creates the frame contents.
     * 
     * @param parent
     *            root Composite
     */
    protected void createContents(Composite parent, FileChecker context) {
        // The progress bar, status label and detail text each span all four columns; the three
        // count labels are created with a span of three.
        parent.setLayout(new GridLayout(4, false));
        ((GridData) parent.getLayoutData()).minimumHeight = 280;
        ((GridData) parent.getLayoutData()).minimumWidth = 600;
        progressBar = new ProgressBar(parent, SWT.NONE);
        progressBar.setMaximum(100);
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
        statusLabel = WidgetFactory.createLabel(parent, "", SWT.END, 4, true); //$NON-NLS-1$
        ((GridData) statusLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
        ((GridData) statusLabel.getLayoutData()).grabExcessHorizontalSpace = true;
        availableLabel = WidgetFactory.createLabel(parent, Messages2.getString("FileCheck.Available"), "", 3); //$NON-NLS-1$ //$NON-NLS-2$
        ((GridData) availableLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
        ((GridData) availableLabel.getLayoutData()).grabExcessHorizontalSpace = true;
        notAvailableLabel = WidgetFactory.createLabel(parent, Messages2.getString("FileCheck.NotAvailable"), "", 3); //$NON-NLS-1$ //$NON-NLS-2$
        ((GridData) notAvailableLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
        ((GridData) notAvailableLabel.getLayoutData()).grabExcessHorizontalSpace = true;
        noCheckLabel = WidgetFactory.createLabel(parent, Messages2.getString("FileCheck.NoCheck"), "", 3); //$NON-NLS-1$ //$NON-NLS-2$
        ((GridData) noCheckLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
        ((GridData) noCheckLabel.getLayoutData()).grabExcessHorizontalSpace = true;
        text = WidgetFactory.createText(parent, "", SWT.FILL, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL); //$NON-NLS-1$
        // Only the detail text grabs extra vertical space, so it is the part that grows when the
        // dialog is taller; widthHint sets its preferred width to 590, just under the panel's 600
        // minimum.
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 4, 1));
        ((GridData) text.getLayoutData()).widthHint = 590;
    }

    protected void postCreate() {
        onChanged();
    }

    /**
     * Callback for model change.
     */
    public void onChanged() {
        // The button panel is refreshed on every change, together with the labels, so its state
        // follows the checker.
        getButtonPanel().refreshState();
        FileChecker context = (FileChecker) getContext();
        statusLabel.setText(context.getStatusText());
        int progress = context.getProgress();
        // A progress of -1 hides the bar; any other value becomes its selection against the
        // maximum of 100, so 45 fills it to 45 percent.
        if (progress == -1) {
            progressBar.setVisible(false);
        } else {
            progressBar.setVisible(true);
            progressBar.setSelection(progress);
        }
        availableLabel.setText(context.getFileCountText());
        notAvailableLabel.setText(context.getCheckedText());
        noCheckLabel.setText(context.getErrorText());
        String detailText = context.getText();
        // A null detail text leaves the previous text in place; otherwise the text is replaced
        // after escapeMnemonics and the caret moves to the last character so the newest lines are
        // in view.
        if (detailText != null) {
            text.setText(WidgetFactory.escapeMnemonics(detailText));
            text.setSelection(text.getCharCount());
        }
    }

    /**
     * Lets the checker offer orphan cleanup with this dialog's shell as the parent for anything it
     * shows.
     */
    public void beforeExecute() {
        ((FileChecker) getContext()).offerOrphanCleanup(getShell());
    }

    /**
     * A context that is not a FileChecker fails here with ClassCastException.
     */
    protected void createBody(Composite parent, DialogFacade context) {
        createContents(parent, (FileChecker) context);
    }
}
