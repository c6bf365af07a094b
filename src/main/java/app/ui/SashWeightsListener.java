/*
 * On each resize, copies the splitter's current weights into the window state as its split ratios.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class SashWeightsListener extends ControlAdapter {
	final BrowserWindow2 window;

	SashWeightsListener(final BrowserWindow2 window) {
		this.window = window;
	}

	@Override
	public void controlResized(final ControlEvent e) {
		window.windowState.setSplitRatios(window.splitter.getWeights());
	}
}
