/*
 * Validates the folder name held in the dialog's CreateFolderAction3 context and sets the
 * failure's source and message on the dialog when validation fails. It refreshes the dialog's
 * message in either case.
 */
package app.ui;

class RefreshResultRunnable implements Runnable {
final RefreshRunnable4 owner; // $codepro.audit.disable

	RefreshResultRunnable(RefreshRunnable4 owner) {
	this.owner = owner;
	}

	public void run() {
		FailureInfo failure = ((CreateFolderAction3) owner.owner.getContext()).validateName();
		if (failure != null) {
	owner.owner.setMessage(failure.getSource(), failure.getMessage());
		}
		owner.owner.refreshMessage();
	}
}
