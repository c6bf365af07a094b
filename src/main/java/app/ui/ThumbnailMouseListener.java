/*
 * Opens the contact stored in one thumbnail slot when it is pressed; an empty slot holds null,
 * which openItem ignores. An ItemException is shown in an error dialog parented to the shell of
 * the strip's parent composite.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

class ThumbnailMouseListener extends MouseAdapter {
	
	private final Composite shell;
	final ThumbnailStrip owner;
	private final int index;

	ThumbnailMouseListener (ThumbnailStrip owner, int index, Composite parent) {
		this.owner = owner;
		this.index = index;
		this.shell = parent;
	}

	@Override
	public void mouseDown (MouseEvent e) {
		
		try {
			owner.openItem((Contact)owner.thumbnails[index].getData());
		} 
		catch (ItemException ex) {
			ErrorMessageDialog mb = new ErrorMessageDialog(shell.getShell(), 
					new ErrorEvent(ex));
			
			mb.open();
		}
	}
}
