/*
 * Run by promptInput on the UI thread. It wraps the caller's TextInputDialog in a TextInputDialog2
 * under the resolved parent shell, opens it and calls onFinish.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class PromptTask implements Runnable {
	final DialogManager owner;
	private final Control target;
	private final TextInputDialog request;

	PromptTask(DialogManager owner, Control target, TextInputDialog request) {
		this.owner = owner;
		this.target = target;
		this.request = request;
	}

	public void run() {
		TextInputDialog2 dialog = new TextInputDialog2(owner.findParentShell(target), request);
		dialog.open();
		dialog.onFinish();
	}
}
