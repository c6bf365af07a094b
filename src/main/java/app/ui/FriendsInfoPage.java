/*
 * Final page of the friends wizard. It shows a summary from the FindDialog model, which onChanged
 * loads later through SummaryUpdateTask. On OK it runs the model's OK action if there is one, or
 * opens the friends perspective if results exist. It then returns -1 so the footer cancels and the
 * dialog closes.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FriendsInfoPage extends ActionPage {
	final Label summaryLabel;

	public FriendsInfoPage(Composite composite, FindFriendsWizard findDialog) {
		super(composite, findDialog.getFindDialog());
		// Clears any message left by the search page and retitles the footer button as Close.
		findDialog.getFooter().setMessage(""); //$NON-NLS-1$
		findDialog.getFooter().setTitle(Messages2.getString("FindFriendsDialog.Close")); //$NON-NLS-1$

		Composite panel = new Composite(composite, SWT.NONE);
		panel.setLayout(new GridLayout(1, false));
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 2;
		panel.setLayoutData(data);
		summaryLabel = new Label(panel, SWT.WRAP);
		summaryLabel.setFont(FontCache.getInstance().getSystemFont());
		summaryLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	@Override
	public void onChanged() {
		SummaryUpdateTask task = new SummaryUpdateTask(this);
		// Posts the update with the label as the liveness check, so nothing runs after the label
		// is disposed.
		ServiceLocator.runAsyncIfAlive(summaryLabel, task);
	}

	public FindDialog getModel() {
		return (FindDialog) super.getWizardModel();
	}

	@Override
	public int getPendingAction() {
		// A set OK action takes priority; the perspective opens only when there is no action and
		// results exist.
		if (getModel().getOkAction() != null)
			getModel().getOkAction().run();
		else if (!getModel().getResults().isEmpty())
			try {
				getModel().getMainFacade().getSessionFacade().openType(Perspective.FRIENDS);
			} catch (AccessDeniedException e) {
			}
		return -1;
	}

	@Override
	public WizardStep getWizardModel() {
		return getModel();
	}
}
