/*
 * Result callback that ignores its arguments and hands a LabelLayoutTask for the stored label and
 * item node to ServiceLocator.runAsyncIfAlive, keyed on the label.
 */
package app.ui;

import org.eclipse.swt.widgets.Label;

class LabelLayoutHandler implements ResultCallback3 {
	final EntryRendererBase owner;

	private final Label label;

	private final AbstractItemNode callback;

	LabelLayoutHandler(EntryRendererBase owner, Label label, AbstractItemNode callback) {
		this.owner = owner;
		this.label = label;
		this.callback = callback;
	}

	public void onResult(SyncElement sender, EventType eventType, Object tag) {
		ServiceLocator.runAsyncIfAlive(this.label, new LabelLayoutTask(this, this.label, this.callback));
	}
}
