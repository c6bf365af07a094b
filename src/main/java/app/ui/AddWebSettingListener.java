/*
 * Handles the add web link button: it sets the folder link to the one resolveSetting returns, or
 * to a new Password when that is null, then rebuilds the web table and selects the link.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddWebSettingListener extends SelectionAdapter {
	final AccessControlPanel panel;

	private final AccessControlDialogFacade settings;

	AddWebSettingListener(AccessControlPanel container,
			AccessControlDialogFacade data) {
		this.panel = container;
		settings = data;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		Password link = panel.resolveSetting(settings.getFolder());
		if (link == null) {
			link = new Password();
		}

		settings.setFolderLink(link);
		// The table must be rebuilt before selectItem, because the new link's row exists only
		// after refreshWeb.
		this.panel.refreshWeb();
		this.panel.selectItem(link);
	}

}
