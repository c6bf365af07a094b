/*
 * An ActionMenuItem for a StatefulAction that registers itself as the action's listener, so the
 * action can later enable or disable the item. createObserved logs and returns null on SWTError.
 */
package app.ui;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Menu;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnabledObserverMenuItem extends ActionMenuItem implements WidgetEnabler {
	private static final Logger log = LoggerFactory.getLogger(EnabledObserverMenuItem.class);

	private EnabledObserverMenuItem(final Menu menu, final StatefulAction action, final int style) {
		super(menu, action, style);
		action.setListener(this);
	}

	public void setWidgetEnabled(final boolean isEnabled) {
		// SWT throws when a disposed widget is touched, so late calls are ignored.
		if (!getMenuItem().isDisposed()) {
			getMenuItem().setEnabled(isEnabled);
		}
	}

	public static MenuContribution createObserved(final Menu menu, final StatefulAction action, final int style) {
		try {
			return new EnabledObserverMenuItem(menu, action, style);
		}
		catch (final SWTError ex) {
			log.error(action.toString(), ex);
			return null;
		}
	}
}
