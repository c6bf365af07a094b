/*
 * Cascading menu entry for an AdminAction whose drop-down children are rebuilt each time it opens.
 * Only an enabled group gets the show listener; a disabled group is greyed out and never fills its
 * menu.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SubMenuContribution extends MenuContribution implements MenuListener {
	private AdminAction contributionGroup;

	private MenuItem menuItem;

	private Menu menu;

	private int style;

	private Action2[] children;

	private MenuContribution[] childItems;

	public SubMenuContribution(final Menu root, final AdminAction contributionGroup, final int style) {
		super(contributionGroup);
		this.contributionGroup = contributionGroup;
		this.style = style;
		menuItem = new MenuItem(root, SWT.CASCADE);
		menuItem.setText(contributionGroup.getName());
		final Image image = getImage();
		if (image != null) {
			menuItem.setImage(image);
		}
		// The drop-down is created on root's shell and then attached to the cascade item.
		menu = new Menu(root.getShell(), SWT.DROP_DOWN);
		menuItem.setMenu(menu);
		if (contributionGroup.isEnabled()) {
			menu.addMenuListener(this);
		}
		else {
			menuItem.setEnabled(false);
		}
	}

	public void menuHidden(final MenuEvent e) {
	}

	/**
	 * Old child items are disposed first, then new ones are created. The entries are fetched only
	 * on the first show, so later shows rebuild items from that same list.
	 */
	public void menuShown(final MenuEvent e) {
		clearChildItems();
		if (childItems == null) {
			this.children = contributionGroup.getMenuEntries();
			// A null entry list gives a zero-length array, so nothing is added.
			this.childItems = new MenuContribution[this.children == null ? 0 : this.children.length];
		}
		for (int i = 0; i < childItems.length; i++) {
			this.childItems[i] = MenuContribution.createContribution(menu, this.children[i], this.style);
		}
	}

	private void clearChildItems() {
		if (childItems != null) {
			for (int i = 0; i < childItems.length; i++) {
				// Entries can be null because createContribution returns null for null actions or
				// SWT failures.
				if (childItems[i] != null) {
					childItems[i].getMenuItem().dispose();
				}
			}
		}
	}

	@Override
	protected MenuItem getMenuItem() {
		return menuItem;
	}
}
