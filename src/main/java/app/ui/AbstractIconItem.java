/*
 * Supplies a lazily refreshed SWT image for an item. Each getImage call asks the subclass for its
 * icon source and lets ImageHandle.update keep or replace the held handle. dispose releases that
 * handle.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractIconItem extends ControlUpdater {
	private ImageHandle icon;

	public Image getImage() {
		CellValue source = getIconSource();
		icon = ImageHandle.update(icon, source);

		return (icon == null) ? null : icon.getImage();
	}

	protected abstract CellValue getIconSource();
	
	public void dispose() {
		if (icon != null) {
			icon.dispose();
			icon = null;
		}
	}

}
