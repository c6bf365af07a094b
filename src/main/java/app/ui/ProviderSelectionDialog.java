/*
 * Dialog for choosing where to import contacts from, using a read-only combo of two providers.
 * When the user confirms, beforeExecute builds the matching OAuth contact source and opens an
 * OAuthLoginPage through a GrantAccessDialog. It records a failure if the login does not complete
 * or an OAuth or SWT error occurs. isCompleted reports success only when the base dialog completed
 * and no failure was recorded.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.scribe.exceptions.OAuthException;

public class ProviderSelectionDialog extends AbstractDialog {
	private Combo providerCombo;

	private boolean failed;

	public ProviderSelectionDialog(Shell shell, ContactsImportDialog owner) {
		super(shell, owner);
		// Relabels the OK button from the shared message bundle.
		getButtonPanel().getOkButton().setText(Messages2.getString("IDialogMessages.4")); //$NON-NLS-1$
	}

	protected void initControls(Composite container, final ContactsImportDialog dialog) {
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 20;
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData)container.getLayoutData()).widthHint = 350;
		((GridData)container.getLayoutData()).heightHint = 100;

		final Label label = new Label(container, SWT.WRAP);
		label.setText(Messages2.getString("EmailServicePopup.selectProvider")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		providerCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		providerCombo.setFont(FontCache.getInstance().getSystemFont());
		providerCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The entries are matched by position in beforeExecute: index 0 builds GoogleContactSource
		// and index 1 builds YahooContactSource. A new entry therefore needs a new branch there.
		providerCombo.add("Gmail"); //$NON-NLS-1$
		providerCombo.add("Yahoo! Mail"); //$NON-NLS-1$
		// Preselecting the first entry means the read-only combo starts at index 0.
		providerCombo.select(0);
	}

	@Override
	protected void beforeExecute() {
		try {
			OAuthContactSource contactSource = null;
			if (providerCombo.getSelectionIndex() == 0)
				contactSource = new GoogleContactSource();
			else if (providerCombo.getSelectionIndex() == 1)
				contactSource = new YahooContactSource();

			GrantAccessDialog grantAccess = new GrantAccessDialog(contactSource, (ContactsImportDialog) getContext());
			OAuthLoginPage oauthPage = new OAuthLoginPage(getShell(), grantAccess);
			// The login page runs through open and onFinish before its completion is read.
			oauthPage.open();
			oauthPage.onFinish();
			// Closing the login page without finishing marks this dialog as failed.
			failed = !oauthPage.isCompleted();
		} catch (OAuthException e) {
			ErrorMessageDialog dialog = new ErrorMessageDialog(getControl().getShell(), new ErrorEvent(Messages2.getString("EmailServicePopup.oauthError"), e)); //$NON-NLS-1$
			dialog.open();
			dialog.onFinish();
			failed = true;
		} catch (SWTError e) {
			ErrorMessageDialog dialog = new ErrorMessageDialog(getControl().getShell(), new ErrorEvent(Messages2.getString("EmailServicePopup.swtError"), false)); //$NON-NLS-1$
			dialog.open();
			dialog.onFinish();
			failed = true;
		}

	}


	@Override
	public boolean isCompleted() {
		// Both checks must pass: a completed base dialog with a failed login still reports false.
		if (super.isCompleted() && !failed)
			return true;
		return false;
	}

	@Override
	protected void createBody(Composite parent, DialogFacade context) {
		initControls(parent, (ContactsImportDialog) context);
	}
}
