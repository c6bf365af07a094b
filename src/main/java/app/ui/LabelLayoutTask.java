/*
 * Runnable that has the renderer two levels up render the label. It then relayouts the parent for
 * that label and packs the shell to fit the new size.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class LabelLayoutTask implements Runnable {
	final LabelLayoutHandler owner;

	private final Label label;

	private final AbstractItemNode callback;

	LabelLayoutTask(LabelLayoutHandler owner, Label label, AbstractItemNode callback) {
		this.owner = owner;
		this.label = label;
		this.callback = callback;
	}

	public void run() {
		owner.owner.renderLabel(this.label, this.callback);
		this.label.getParent().layout(new Control[]{this.label});
		this.label.getShell().pack();
	}
}
