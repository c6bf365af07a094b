/*
 * Friends wizard dialog. The page view is a single cached FindFriendsPage, and step 1 builds a
 * FriendsInfoPage. FriendsDialogFooter drives navigation by asking the current page for its
 * pending action. The OK button starts disabled and follows setNextEnabled.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FriendsDialog extends PagedWizard implements FindDialogHost {
	private static final Logger log = LoggerFactory.getLogger(FriendsDialog.class);

	private PageHolder searchPage;

	public FriendsDialog(Shell parent, FindFriendsWizard context) {
		super(parent, context);
		// OK stays off until a page calls setNextEnabled(true).
		getButtonPanel().getOkButton().setEnabled(false);
	}

	@Override
	protected ButtonPanel createButtonPanel(final Shell parent, FooterPane footer) {
		ButtonPanel buttonPanel = new FriendsDialogFooter(this, parent, footer);
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return buttonPanel;
	}

	@Override
	protected PageHolder createPageView(Composite head, WizardStep wizardModel) {
		// The page is created once and reused, so repeated calls keep the same search text and
		// results.
		if (searchPage == null)
			searchPage = new FindFriendsPage(head, (FindFriendsWizard) getContext(), this);
		return searchPage;
	}

	protected PageHolder createPageFor(FindFriendsWizard model, Composite parent, int step) throws ErrorEvent {
		// A disposed parent cannot host new widgets. The error is logged with a fresh exception to
		// capture the call stack, and a generic ErrorEvent is raised.
		if (parent.isDisposed()) {
			log.error("@TOBIAS container composite is disposed", new Exception());
			throw new ErrorEvent("Internal error. You may want to try again later.");
		}
		// Only step 1 is built here; any other index throws StoreException2.
		switch (step) {
		case 1:
			return new FriendsInfoPage(parent, model);
		default:
			throw new StoreException2();
		}
	}

	public void setNextEnabled(boolean nextEnabled) {
		// the page fills its results while the dialog is built, before its button panel exists
		if (getButtonPanel() != null)
			getButtonPanel().getOkButton().setEnabled(nextEnabled);
	}

	@Override
	protected int getPageMinHeight() {
		return 281;
	}

	@Override
	protected PageHolder createPageAt(WizardFacade context, Composite parent, int step) throws ErrorEvent {
		return createPageFor((FindFriendsWizard)context, parent, step);
	}
}
