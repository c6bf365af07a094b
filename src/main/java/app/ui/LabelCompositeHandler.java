/*
 * Result callback that ignores its arguments when a result arrives. It builds a LabelCompositeTask
 * for the stored label, composite and item node and hands it to ServiceLocator.runAsyncIfAlive,
 * keyed on the label, so the redraw runs later rather than inside the caller.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class LabelCompositeHandler implements ResultCallback3 {
	final EntryRendererBase owner;

	private final Label label;

	private final Composite composite;

	private final AbstractItemNode callback;

	LabelCompositeHandler(EntryRendererBase owner, Label label, Composite composite, AbstractItemNode callback) {
		this.owner = owner;
		this.label = label;
		this.composite = composite;
		this.callback = callback;
	}

	public void onResult(SyncElement sender, EventType eventType, Object tag) {
		ServiceLocator.runAsyncIfAlive(this.label,
				new LabelCompositeTask(this, this.label, this.composite, this.callback));
	}
}
