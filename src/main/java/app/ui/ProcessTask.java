package app.ui;

/**
 * Applies the access change of an AccessControlPanel off the display thread. Afterwards, on the
 * display thread, the progress shell closes, OK is enabled again and the outcome (an error or
 * none) is shown in the panel.
 */
class ProcessTask implements Runnable {
	final AccessControlPanel panel;
	private final ProgressShell progress;

	ProcessTask(AccessControlPanel panel, ProgressShell progress) {
		this.panel = panel;
		this.progress = progress;
	}

	public void run() {
		ErrorEvent error = null;
		try {
			((AccessControlDialogFacade) panel.getContext()).process();
		} catch (ErrorEvent e) {
			error = e;
		}
		if (Thread.interrupted()) {
			ServiceLocator.asyncExec(new ProgressFailureRunnable(this, progress, new InterruptedException()));
		} else {
			ServiceLocator.asyncExec(new ProgressSuccessRunnable(this, progress, error));
		}
	}
}
