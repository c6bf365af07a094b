/*
 * Builds and refreshes a dialog body for a CheckFileHealthFacade: a progress bar, a status line
 * and a scrolling read-only detail text in a four-column grid. createBody casts the generic
 * context and lays out the widgets; onChanged reads the status, progress and detail text from the
 * facade again on each call and refreshes the button panel with them.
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
public class ProgressPanel2 extends AbstractDialog {

    private Text text;

    private ProgressBar progressBar;

    private Label statusLabel;

    public ProgressPanel2(Shell shell, CheckFileHealthFacade context) {
        super(shell, context);
    }

    /**
     * Creates the frame contents.
     * 
     * @param parent
     *            root Composite
     */
    protected void createContents(Composite parent, CheckFileHealthFacade context) {
        parent.setLayout(new GridLayout(4, false));
        ((GridData) parent.getLayoutData()).minimumHeight = 280;
        ((GridData) parent.getLayoutData()).minimumWidth = 600;
        progressBar = new ProgressBar(parent, SWT.NONE);
        progressBar.setMaximum(100);
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
        statusLabel = WidgetFactory.createLabel(parent, "", SWT.END, 4, true); //$NON-NLS-1$
        ((GridData) statusLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
        ((GridData) statusLabel.getLayoutData()).grabExcessHorizontalSpace = true;
        text = WidgetFactory.createText(parent, "", SWT.FILL, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL); //$NON-NLS-1$
        // Only the detail text grows vertically; its preferred width of 590 sits just under the
        // 600 minimum.
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 4, 1));
        ((GridData) text.getLayoutData()).widthHint = 590;
    }

    public void onChanged() {
        getButtonPanel().refreshState();
        CheckFileHealthFacade context = (CheckFileHealthFacade) getContext();
        statusLabel.setText(context.getStatusText());
        // The bar is never hidden here; the value is set directly against the maximum of 100, so
        // 30 fills it to 30 percent.
        progressBar.setSelection(context.getProgress());
        String detailText = context.getDetailText();
        // A null detail keeps the previous text; otherwise the caret moves to the text's length so
        // the end is in view.
        if (detailText != null) {
            text.setText(detailText);
            text.setSelection(detailText.length());
        }
    }

    protected void createBody(Composite parent, DialogFacade context) {
        // A context that is not a CheckFileHealthFacade fails here with ClassCastException.
        createContents(parent, (CheckFileHealthFacade) context);
    }
}
