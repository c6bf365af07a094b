package app.ui;

/**
 * Applies the access change of an AccessControlPanel off the display thread. Afterwards, on the
 * display thread, the progress shell closes and OK is enabled again; an error is shown in the
 * panel, and without one the panel closes.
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
		} else if (error != null) {
			ServiceLocator.asyncExec(new ProgressSuccessRunnable(this, progress, error));
		} else {
			ServiceLocator.asyncExec(new Runnable() {
				public void run() {
					// as SaveGroupTask's CloseDialogRunnable: the change is made, the dialog closes
					if (!panel.getShell().isDisposed()) {
						progress.close();
						panel.getButtonPanel().getOkButton().setEnabled(true);
						panel.getShell().close();
					}
				}
			});
		}
	}
}
