package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Writes the checkbox state as soon as it is clicked.
 */
class BooleanToggleListener extends SelectionAdapter {
	final BooleanSettingEditor owner;
	private final NotificationGroupPreference setting;

	BooleanToggleListener(BooleanSettingEditor owner, NotificationGroupPreference setting) {
		super();
		this.owner = owner;
		this.setting = setting;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// If the setting throws, the checkbox is reset to the stored state before the error dialog
		// opens.
		try {
			setting.setValue(owner.checkBox.getSelection());
			owner.refresh();
		} catch (ErrorEvent error) {
			owner.refresh();
			new ErrorDialog(owner.checkBox.getShell(), error).open();
		}
	}
}
