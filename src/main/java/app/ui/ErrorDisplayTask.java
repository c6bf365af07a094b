package app.ui;

import org.eclipse.swt.layout.GridData;

class ErrorDisplayTask implements Runnable {
	final LoginPanel loginPanel;
	private final Exception error;

	ErrorDisplayTask(LoginPanel panel, Exception e) {
		loginPanel = panel;
		error = e;
	}

	@Override
	public void run() {
		// A ItemException caused by LocalFileType shows the password error. Otherwise the
		// exception's own message is shown, or a generic text with the exception.
		if (error instanceof ItemException && error.getCause() != null && (error.getCause() instanceof 
				LocalFileType))
			loginPanel.errorLink.setText(Messages2.getString("CloudBox.Login.Err.Password"));
		else if (error.getLocalizedMessage() != null)
			loginPanel.errorLink.setText(error.getLocalizedMessage());
		else
			loginPanel.errorLink.setText(Messages2.getString("CloudBox.Login.Err.Unspecified") + " " + error);
		loginPanel.errorPanel.setVisible(true);
		((GridData) loginPanel.errorPanel.getLayoutData()).exclude = false;
		// Both ancestors are laid out because including the panel changes the input panel's size.
		loginPanel.errorPanel.getParent().layout();
		loginPanel.errorPanel.getParent().getParent().layout();
	}

}
