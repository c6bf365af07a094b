/*
 * Keeps the pane in step with SWT focus: layout marks are dropped on gain and onHidden is called
 * on loss, then the active flag is set and the pane refreshed.
 */
package app.ui;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Updates the pane's active state when it gains or loses focus.
 */
class FocusRefreshListener implements FocusListener {
	final ItemsPane view;
	FocusRefreshListener(ItemsPane iPane){
		view = iPane;
	}
	@Override
	public void focusGained(FocusEvent fevt) {
		view.itemsLayout.dropMarks();
		view.model.getFocusState().setActive(true);
		view.refresh();
	}

	@Override
	public void focusLost(FocusEvent fevt) {
		view.itemsLayout.onHidden();
		view.model.getFocusState().setActive(false);
		view.refresh();
	}
}
