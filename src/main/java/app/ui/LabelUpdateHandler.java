/*
 * Result callback that ignores its arguments and hands a LabelUpdateTask for the stored label and
 * item node to ServiceLocator.runAsyncIfAlive, keyed on the label.
 */
package app.ui;

import org.eclipse.swt.widgets.Label;

class LabelUpdateHandler implements ResultCallback3 {
	final EntryRendererBase owner;

	private final Label label;

	private final AbstractItemNode callback;

	LabelUpdateHandler(EntryRendererBase owner, final Label label, final AbstractItemNode callback) {
		this.owner = owner;
		this.label = label;
		this.callback = callback;
	}

	public void onResult(SyncElement sender, EventType eventType, Object tag) {
		ServiceLocator.runAsyncIfAlive(this.label, new LabelUpdateTask(this, this.label, this.callback));
	}
}
