/*
 * Progress and outcome model for an updater run. Progress and status text come from the updater's
 * received and total item counts until setTitle records the result. setTitle stores its text as
 * the error message and marks the run finished, so passing null marks the run as succeeded.
 */
package app.ui;

import com.lanladex.loader2.service.IUpdater;

public class UpdaterDialog extends ControlUpdater implements StateHolder {

	private IUpdater updater;
	private boolean finished;
	private String errorMessage;

	public UpdaterDialog(IUpdater updater) {
		this.updater = updater;
	}

	public String getTitle() {
		return Messages2.getString("Updater.title", updater.getVersion());
	}

	public int getProgress() {
		// The total is floored at 1, so 0 of 10 received reports 0, 5 of 10 reports 50, and no
		// items at all reports 0.
		return updater.countReceivedItems() * 100 / Math.max(updater.countTotalItems(), 1);
	}

	public boolean isSucceeded() {
		return finished && errorMessage == null;
	}

	/**
	 * The user's choice is saved as the update-enabled setting only when the run has not
	 * succeeded.
	 */
	public void applyChoice(boolean ok) {
		if (!isSucceeded()) {
			Settings2.get().getWriter().getUpdateSettings().setEnabled(ok);
			Settings2.get().getWriter().save();
			requestRefresh();
		}
	}

	public String getStatusText() {
		if (errorMessage == null) {
			// The received count is capped at the total, so the text never shows more items than
			// exist.
			int i = Math.min(updater.countReceivedItems(), updater.countTotalItems());
			return Messages2.getString("Updater.progress", i, updater.countTotalItems());
		}
		return errorMessage;
	}

	public void setTitle(String text) {
		errorMessage = text;
		finished = true;
		requestRefresh();
	}

	public boolean canRestart() {
		return !updater.isAdhoc();
	}

	public String getFinishText() {
		if (errorMessage == null)
			return Messages2.getString("Updater.restart");
		return errorMessage;
	}

	public boolean isVisible() {
		return Settings2.get().getWriter().getUpdateSettings().isEnabled();
	}

	public boolean isLocked() {
		return ServiceLocator.getInstance().isReady();
	}

	public boolean isReadOnly() {
		return App.getInstance().isRootHidden();
	}

}
