package app.ui;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Applies the backup point chosen in the chooser's combo: the combo index maps onto the list of
 * points (times; Long.MAX_VALUE is the most recent state). The layout follows the choice and the
 * choice is saved as the content's point.
 */
class PointSelectionListener extends SelectionAdapter {
	final BackupPointChooser owner;

	private final List backupPoints;

	PointSelectionListener(BackupPointChooser owner, List backupPoints) {
		this.owner = owner;
		this.backupPoints = backupPoints;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		int index = owner.pointCombo.getSelectionIndex();
		if (index < 0 || index >= backupPoints.size()) {
			return;
		}
		Long point = (Long) backupPoints.get(index);
		owner.applyPointLayout(point);
		owner.mainFacade.getContentFacade().getTimeMachineFilter().activateAt(point);
	}
}
