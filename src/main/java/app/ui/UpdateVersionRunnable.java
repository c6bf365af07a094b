/*
 * Replaces the about dialog's version label text and repacks the label to fit, doing nothing when
 * the label is already disposed.
 */
package app.ui;

class UpdateVersionRunnable implements Runnable {
	private final String text;
final AboutDialog owner;

	UpdateVersionRunnable(AboutDialog owner, String text) {
	this.owner = owner;
		this.text = text;
	}

	public void run() {
		if (!owner.versionLabel.isDisposed()) {
			owner.versionLabel.setText(text);
			owner.versionLabel.pack();
		}
	}
}
