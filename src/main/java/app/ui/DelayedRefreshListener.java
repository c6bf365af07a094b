/*
 * Runs the tree's selectionRunnable on the UI thread 70 ms after each selection instead of
 * handling it inline; default selection is ignored.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DelayedRefreshListener implements SelectionListener {
	final NewsTree owner;

	DelayedRefreshListener (NewsTree owner) {
		this.owner = owner;
	}

	public void widgetSelected (SelectionEvent e) {
		
		owner.getDisplay().timerExec(70, owner.selectionRunnable);
	}
	
	public void widgetDefaultSelected (SelectionEvent e) {}
}
