/*
 * Runnable that asks the renderer two levels up to render the label and the composite. It then
 * relayouts the label's parent for both changed controls and packs the shell so it resizes to fit
 * the new content.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class LabelCompositeTask implements Runnable {
	final LabelCompositeHandler owner;

	private final Label label;

	private final Composite composite;

	private final AbstractItemNode callback;

	LabelCompositeTask(LabelCompositeHandler owner, Label label, Composite composite,
			AbstractItemNode callback) {
		this.owner = owner;
		this.label = label;
		this.composite = composite;
		this.callback = callback;
	}

	public void run() {
		owner.owner.renderComposite(this.label, this.composite, this.callback);
		this.label.getParent().layout(new Control[]{this.label, this.composite});
		this.label.getShell().pack();
	}
}
