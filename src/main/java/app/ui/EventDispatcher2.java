/*
 * Single SWT listener that routes an ExpanderArrow's mouse, key, paint, focus and traverse events
 * to the arrow's handlers, and keeps the arrow's hovered flag current.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EventDispatcher2 implements Listener {
	final ExpanderArrow owner;

	EventDispatcher2(ExpanderArrow owner) {
		this.owner = owner;
	}

	public void handleEvent(final Event e) {
		switch (e.type) {
		case SWT.MouseEnter:
			owner.hovered = true;
			owner.repaint(e);
			break;
		// Leaving the arrow, like losing focus below, disarms it, so a release after dragging out
		// or tabbing away does not toggle.
		case SWT.MouseExit:
			owner.hovered = false;
			owner.disarm(e);
			break;
		case SWT.MouseDown:
			owner.handleMouseDown(e);
			break;
		case SWT.MouseUp:
			owner.handleMouseUp(e);
			break;
		case SWT.MouseMove:
			owner.handleMouseMove(e);
			break;
		case SWT.KeyDown:
			owner.handleKeyDown(e);
			break;
		case SWT.Paint:
			owner.paint(e);
			break;
		case SWT.FocusIn:
			owner.repaint(e);
			break;
		case SWT.FocusOut:
			owner.disarm(e);
			break;
		case SWT.Traverse:
			e.doit = true;
			break;
		}
	}
}
