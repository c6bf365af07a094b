/*
 * Final wizard page showing send progress as a 0–100 progress bar and a read-only scrolling
 * summary. Both widgets are seeded from the InviteSummaryPage, and onChanged re-reads the model to
 * refresh them once the panel is registered as its listener.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

public class ProgressPanel extends BasePanel implements NavigablePage {

	private Text summaryText;
	private ProgressBar progressBar;

	public ProgressPanel(Composite parent, InviteSummaryPage model) {
		super(parent, model);
		parent.setLayout(new GridLayout(1, false));
		progressBar = new ProgressBar(parent, SWT.SMOOTH | SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setSelection(model.getProgress());
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		summaryText = WidgetFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL);
		summaryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		summaryText.setText(model.getSummary());
		// Registering only after both widgets exist means any callback from the model finds them
		// created.
		model.setListener(this);
	}
	
	public InviteSummaryPage getProgressModel() {
		return (InviteSummaryPage) super.getWizardModel();
	}
	
	@Override
	public int getHorizontalWeight() {
		return -1;
	}

	@Override
	public int getVerticalWeight() {
		return -1;
	}
	@Override
	public void onChanged() {
		String summary = getProgressModel().getSummary();
		summaryText.setText(summary);
		// Moving the selection to Integer.MAX_VALUE puts the caret at the end, so the newest
		// summary lines scroll into view.
		summaryText.setSelection(Integer.MAX_VALUE);
		progressBar.setSelection(getProgressModel().getProgress());
	}

	@Override
	public WizardStep getWizardModel() {
		return getProgressModel();
	}

	/** The last page: OK closes the wizard. */
	public int getNextPage() {
		return -1;
	}

	public int getCancelPage() {
		return -1;
	}
}
