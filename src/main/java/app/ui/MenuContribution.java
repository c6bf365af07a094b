/*
 * Base for menu entries built from an Action2. Subclasses supply the MenuItem; this class loads
 * the action's image lazily, frees it when the item is disposed, and syncs the enabled state in
 * refresh. createContribution returns a submenu for AdminAction, a separator for EmptyMenuItem, an
 * ActionMenuItem otherwise, and null for a null action.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class MenuContribution implements DisposeListener {
	private Action2 action;

	private ImageHandle imageHandle;

	public MenuContribution(final Action2 action) {
		this.action = action;
	}

	protected Image getImage() {
		// On platform version 1, actions with isVisible2 set get no image.
		if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1 && action.isVisible2()) {
			return null;
		}
		if (imageHandle == null) {
			final CellValue src = action.getHelpContext();
			if (src == null) {
				return null;
			}
			// This is registered only on first load, so widgetDisposed frees the image along with
			// the item.
			getMenuItem().addDisposeListener(this);
			imageHandle = src.load();
		}
		return imageHandle.getImage();
	}

	protected abstract MenuItem getMenuItem();

	public void refresh() {
		final boolean isEnabled = action.isEnabled();
		getMenuItem().setEnabled(isEnabled);
	}

	public static MenuContribution createContribution(final Menu root, final Action2 action, final int style) {
		if (action != null) {
			if (action instanceof AdminAction) {
				return new SubMenuContribution(root, (AdminAction) action, style);
			}
			if (action instanceof EmptyMenuItem) {
				return new SeparatorMenuContribution((EmptyMenuItem) action, root);
			}
			else {
				return ActionMenuItem.createItem(root, action, style);
			}
		}
		return null;
	}

	public void widgetDisposed(final DisposeEvent e) {
		if (imageHandle != null) {
			imageHandle.dispose();
			imageHandle = null;
		}
	}
}
