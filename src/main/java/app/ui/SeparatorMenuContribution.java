/*
 * Menu contribution that adds a plain SWT separator for an EmptyMenuItem action, with no text,
 * image or listener.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SeparatorMenuContribution extends MenuContribution {
	private MenuItem menuItem;

	public SeparatorMenuContribution(final EmptyMenuItem action, final Menu menu) {
		super(action);
		this.menuItem = new MenuItem(menu, SWT.SEPARATOR);
	}

	@Override
	protected MenuItem getMenuItem() {
		return this.menuItem;
	}
}
