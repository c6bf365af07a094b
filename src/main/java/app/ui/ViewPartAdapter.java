package app.ui;

import org.eclipse.swt.widgets.Composite;

class ViewPartAdapter implements Page {
	final BrowserWindow2 window;

	private final Composite composite;

	ViewPartAdapter(final BrowserWindow2 window, final Composite composite) {
		this.window = window;
		this.composite = composite;
	}

	/**
	 * Reloads the viewer's side pane, then moves focus to the tree. Each step is skipped when that part is
	 * null.
	 */
	public void reset() {
		if (window.viewer != null) {
			window.viewer.updateView();
		}
		if (window.tree != null) {
			window.tree.setFocus();
		}
	}

	public String getTitle() {
		return window.model.getWindowTitle();
	}

	public Composite getComposite() {
		return composite;
	}
}
