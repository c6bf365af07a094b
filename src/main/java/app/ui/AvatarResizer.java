/*
 * Decides whether an image file is resized and to what size, keeping the last chosen size and a
 * skip flag that start from dialog settings. resize opens the image and, when its longer side is
 * at least 640 pixels, shows a resize dialog, stores the chosen width and saves settings. Every
 * other path returns the last size. isValidImage asks the UI and caches the answer once the second
 * returned flag is true.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public class AvatarResizer {
	private boolean skipResize = false;
	private int lastSize = 0;
	private boolean large;
	private SettingsStore settings;
	private boolean checked = false, valid = false;
	

	public AvatarResizer(SettingsStore settings, boolean large) {
		this.large = large;
		this.settings = settings;
		this.lastSize = this.settings.getDialogSettings().getResizeSize();
		this.skipResize = !this.settings.getDialogSettings().isResizeEnabled();
	}
	
	/**
	 * askOptions returns two flags: index 0 is the validity and index 1 whether to keep that
	 * answer. Until index 1 is true, each call asks again. An interruption counts as invalid and
	 * leaves the next call free to ask again.
	 */
	public boolean isValidImage(Control parent, String path) {
		if (!checked) {
			try {
				Boolean[] returnValues = ServiceLocator.getUi().askOptions(parent, path, large);
				valid = returnValues[0].booleanValue();
				checked = returnValues[1].booleanValue();
			} catch (InterruptedException e) {
				valid = false;
				checked = false;
			}			
		}
		
		return valid;
	}
	
	public int resize(Control parent, ReadableFile source) {
		// Only files whose kind is 0 are examined, and none once a skip has been chosen.
		if (FileTypes.kindOf(source.getName()) == 0 && !skipResize) {
	
			try {
				ImageReader resizer = ImageReader.open(source, true);
		
				try {
					int width = resizer.getWidth();
					int height = resizer.getHeight();
					resizer.load();
		
					// small images are never offered for resizing
					if (Math.max(width, height) < 640)
						return 0;

					ResizeDialogFacade dialog = new ResizeDialogFacade(resizer, width, height, large);
					
					ServiceLocator.getUi().showResizeDialog(parent, dialog);
					lastSize = dialog.awaitWidth();
					settings.getDialogSettings().setResizeSize(lastSize);
					// Choosing either shrink or enlarge turns resizing off for the rest of this
					// object's life, but only enlarge also disables it in the stored settings.
					skipResize = dialog.getAllowShrink() || dialog.getAllowEnlarge();
					
					if (dialog.getAllowEnlarge())
						settings.getDialogSettings().setResizeEnabled(false);
					
					settings.saveChanges();

					return lastSize;
				} catch (ImageException e) {
					return lastSize;
				} catch (InterruptedException e) {
					// Restores the interrupt flag so callers can still see the interruption.
					Thread.currentThread().interrupt();
					return lastSize;
				} finally {
					resizer.dispose();
				}
			} catch (ImageException e) {
				return lastSize;
			}

		} else {
			return lastSize;
		}

	}
	
}
