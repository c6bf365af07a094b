/*
 * Sets a slot's tooltip to its contact's escaped display name each time the pointer enters it. The
 * contact is read at hover time, so a refilled strip shows current names.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ThumbnailTooltipListener implements Listener {
	
	final ThumbnailStrip owner;
	private final int index;

	ThumbnailTooltipListener (ThumbnailStrip owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public void handleEvent (Event event) {
		
		Contact contact = (Contact)owner.thumbnails[index].getData();
		
		if (contact != null) {
			
			String contactName = contact.getDisplayName();
			String contactEscaped = WidgetFactory.escapeMnemonics(contactName);
			
			owner.thumbnails[index].setToolTipText(contactEscaped);
		}
		else {
			// An empty slot clears its tooltip.
			owner.thumbnails[index].setToolTipText(null);
		}
	}
}
