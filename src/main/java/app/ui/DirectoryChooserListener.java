/*
 * Lets the user pick the local data folder. A directory dialog opens at the current folder, and a
 * chosen path is stored in the setting and shown in the read-only path text.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

class DirectoryChooserListener extends SelectionAdapter {
	final LocalDataPreferencesPage2 page;
	private final Composite parent;
	private final LocalDataProperties setting;
	private final Text pathText;

	DirectoryChooserListener(LocalDataPreferencesPage2 page, Composite parent, LocalDataProperties setting, Text pathText) {
		super();
		this.page = page;
		this.parent = parent;
		this.setting = setting;
		this.pathText = pathText;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		DirectoryDialog dialog = new DirectoryDialog(parent.getShell(), SWT.NONE);
		dialog.setFilterPath(setting.getDataFolder());
		dialog.setText(setting.getLabelC());
		dialog.setMessage(setting.getLabelD());
		String path = dialog.open();
		// open returns null when the dialog is cancelled, and then the setting is left untouched.
		if (path != null)
			try {
				// If the setting rejects the folder, ErrorEvent skips the text update, so the
				// field keeps its old path.
				setting.setDataFolder(path);
				// The text is refilled from the setting, not from the raw path, so it shows the
				// value the setting kept.
				pathText.setText(setting.getDataFolder());
			} catch (ErrorEvent error) {
				new ErrorDialog(parent.getShell(), error).open();
			}
	}
}
