/*
 * Opens an identity selection dialog for a notification setting's targets. If the dialog
 * completes, the added targets and whether any item is checked are applied to the setting, and
 * then the owner's checkbox is refreshed.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ValueEditLinkListener extends SelectionAdapter {
	final BooleanSettingEditor owner;
	private final NotificationGroupPreference setting;
	private final Composite parent;

	ValueEditLinkListener(BooleanSettingEditor owner, NotificationGroupPreference setting, Composite composite) {
		super();
		this.owner = owner;
		this.setting = setting;
		parent = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ShareTargetsFacade targets = setting.buildDetails(ServiceLocator.getUi().getMainFacade());
		// Picking in the dialog is enabled only when the setting is group-scoped.
		targets.setSelectionEnabled(setting.isGroupScope());
		IdentitySelectionDialog dialog = new IdentitySelectionDialog(parent.getShell(), targets);
		dialog.open();
		dialog.onFinish();
		if (dialog.isCompleted()) {
			setting.applyFiles(targets.getAddedTargets(), targets.hasCheckedItems());
			owner.refresh();
		}
	}
}
