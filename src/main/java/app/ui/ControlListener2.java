/*
 * Callback contract through which ControlUpdater checks whether a control is disposed and tells it
 * to refresh.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public interface ControlListener2 {

	void onChanged();

	boolean isDisposed();

	Control getControl();

}
