/*
 * Runnable that puts the FindDialog model's summary into the page's label and relayouts its parent
 * so wrapped text fits. An ErrorEvent is shown in a dialog over the label's shell, and an
 * interrupt is restored on the current thread.
 */
package app.ui;

class SummaryUpdateTask implements Runnable {
	final FriendsInfoPage owner;

	SummaryUpdateTask(FriendsInfoPage owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			owner.summaryLabel.setText(owner.getModel().getSummary());
			owner.summaryLabel.getParent().layout(true);
		} catch (ErrorEvent e) {
			ErrorMessageDialog dialog = new ErrorMessageDialog(owner.summaryLabel.getShell(), e);
			dialog.open();
			dialog.onFinish();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
