/*
 * Runs the replace decision dialog for chooseReplace when that is called off the UI thread. It
 * resolves a parent shell, opens ConfirmDialog2, calls onFinish, and stores the context's decision
 * in slot 0 of the caller's array.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class ChoiceResultTask implements Runnable {
	final DialogManager owner;
	private final Control target;
	private final ReplaceDecisionFacade choice;
	private final ConflictMode[] resultSlots;

	ChoiceResultTask(DialogManager owner, Control target, ReplaceDecisionFacade model, ConflictMode[] result) {
		this.owner = owner;
		this.target = target;
		this.choice = model;
		this.resultSlots = result;
	}

	public void run() {
		Shell shell = owner.findParentShell(target);
		ConfirmDialog2 dialog = new ConfirmDialog2(shell, choice);
		dialog.open();
		dialog.onFinish();
		resultSlots[0] = dialog.getContext().getDecision();
	}
}
