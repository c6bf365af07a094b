/*
 * Used by showProgramSuggestion through runOnUiSyncSafe. It opens a link message dialog on the
 * target's own shell without any fallback, so the target must be a live control.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class HelpPanelTask implements Runnable {
	final DialogManager owner;
	private final Control target;
	private final ProgramSuggestion help;

	HelpPanelTask(DialogManager owner, Control target, ProgramSuggestion auth) {
		this.owner = owner;
		this.target = target;
		this.help = auth;
	}

	public void run() {
		MessageLinkDialog dialog = new MessageLinkDialog(this.target.getShell(), help);
		dialog.open();
		dialog.onFinish();
	}
}
