/*
 * Selection listener that flips an ExpandableSection2 between expanded and collapsed whenever the
 * arrow it is attached to reports a selection.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ArrowToggleListener implements SelectionListener {
	final ExpandableSection2 owner;

	ArrowToggleListener(ExpandableSection2 owner) {
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		owner.setExpanded(!owner.getExpanded());
	}
}
