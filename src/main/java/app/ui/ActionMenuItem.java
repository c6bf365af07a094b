/*
 * Builds an SWT MenuItem from an Action2. The constructor copies the action's name, image, enabled
 * state, toggle state and accelerator into the item, then attaches a MenuItemSelectionListener
 * that runs the action when the item is chosen. createItem wraps construction and, on SWTError,
 * logs the action and returns null.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionMenuItem extends MenuContribution {
	private static final Logger log = LoggerFactory.getLogger(ActionMenuItem.class);

	private MenuItem menuItem;

	public ActionMenuItem(final Menu menu, final Action2 action, final int style) {
		super(action);
		assert menu != null;
		final boolean enabled = action.isEnabled();
		this.menuItem = new MenuItem(menu, style);
		this.menuItem.setText(action.getName());
		// This must come after menuItem is assigned, because MenuContribution.getImage may add a
		// dispose listener to getMenuItem().
		final Image image = this.getImage();
		if (image != null) {
			this.menuItem.setImage(image);
		}
		this.menuItem.setEnabled(enabled);
		if ((style == SWT.CHECK) || (style == SWT.RADIO)) {
			this.menuItem.setSelection(action.isToggleable());
		}
		if (action.getAccelerator() != 0) {
			this.menuItem.setAccelerator(action.getAccelerator());
		}
		this.menuItem.addListener(SWT.Selection, new MenuItemSelectionListener(this, style, action));
	}

	@Override
	protected MenuItem getMenuItem() {
		return this.menuItem;
	}

	public static MenuContribution createItem(final Menu menu, final Action2 action, final int style) {
		try {
			return new ActionMenuItem(menu, action, style);
		}
		catch (final SWTError ex) {
			log.error(action.toString(), ex);
			return null;
		}
	}
}
