/*
 * After each resize, copies the control's current size into its GridData hints so later layouts
 * keep that size. The control's layout data must be a GridData.
 */
package app.ui;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

class ResizeToContentListener implements ControlListener {

	public void controlMoved(ControlEvent event) {
	}


	public void controlResized(ControlEvent controlEvent) {
		Control control = (Control) controlEvent.widget;
		((GridData) control.getLayoutData()).heightHint = control.getSize().y;
		((GridData) control.getLayoutData()).widthHint = control.getSize().x;
	}
}
