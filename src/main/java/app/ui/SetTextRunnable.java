/*
 * Writes the text given at construction into the version link of the task's about dialog when run.
 */
package app.ui;

class SetTextRunnable implements Runnable {
	private final String text;

	final VersionCheckTask owner; // $codepro.audit.disable

	SetTextRunnable(VersionCheckTask owner, String text) {
	this.owner = owner;
		this.text = text;
	}

	public void run() {
		owner.aboutDialog.versionLink.setText(text);
	}
}
