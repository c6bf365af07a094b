package app.ui;

import java.util.ArrayList;

/**
 * Allows closing only while no selected entry has an error,
 * or a warning while it is not pending.
 *
 */
class ValidityChecker extends FooterPane {
	
	final NewSynchronizationsFacade model;
	
	ValidityChecker(NewSynchronizationsFacade model) {
		this.model = model;
	}
	
	@Override
	public boolean isCloseable() {
		for (SyncEntry entry : (ArrayList<SyncEntry>) model.entries) {
			if (entry.isSelected()) {
				FailureInfo failInfo = model.checkFolder(entry);
				// Errors always block closing; warnings block only on entries that are not
				// pending. Unselected entries and null results never block.
				if ((failInfo != null) &&
					((failInfo.getSource() == MessageType.ERROR) ||
					 ((failInfo.getSource() == MessageType.WARNING) &&
					  (!entry.isPending()))))
				{
					return false;
				}
			}
		}
		return true;
	}
}
