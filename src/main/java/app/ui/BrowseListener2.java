package app.ui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Listener called when the "Browse" button is pressed - shows a file selection dialog.
 */
class BrowseListener2
implements SelectionListener {
	/** The enclosing instance used as data source. */
	final CreateIconDialog owner;

	/** The parent composite to derive the "main" shell from. */
	private final Composite parent;

	/**
	 * Creates a new listener for the given model and parent.
	 * @param owner the enclosing instance used as a data source
	 * @param parent the parent composite
	 */
	BrowseListener2(CreateIconDialog owner, Composite parent) {
		this.owner = owner;
		this.parent = parent;
	}


	/**
	 * Not used.
	 * @param event the selection event details
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
		/* not used */
	}


	/**
	 * Called by the event dispatcher when a widget is selected. Shows a file selection dialog.
	 * @param event the selection event details
	 */
	public void widgetSelected(SelectionEvent event) {
		try {
			final FileDialog fd = new FileDialog(parent.getShell(), SWT.OPEN);
			// On platform version 2 the filter also lists upper- and mixed-case spellings, while
			// the visible filter name shows only the lower-case set.
			if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 2) {
				fd.setFilterExtensions(new String[] {"*.jpg;*.jpeg;*.gif;*.bmp;*.png;*.JPG;*.JPEG;*.GIF;*.BMP;*.PNG;*.Jpg;*.Jpeg;*.Gif"});
				fd.setFilterNames(new String[] {"*.jpg;*.jpeg;*.gif;*.bmp;*.png"});
			} else {
				fd.setFilterExtensions(new String[] {"*.jpg;*.jpeg;*.gif;*.bmp;*.png"});
			}
			// A null filter path leaves the file dialog at its default folder.
			fd.setFilterPath(owner.filterPath);
			String name = fd.open();
			if (name != null) {
				File file = new File(name);
				// The parent folder is kept both in the field and in the system property, so later
				// dialogs in this JVM open there too.
				owner.filterPath = file.getParentFile().getAbsolutePath();
				System.setProperty("Lanladex.CreateIconDialog.FilterPath", owner.filterPath);
				((CreateIconFacade) owner.getContext()).loadFile(name);
			}
		} catch (ErrorEvent e) {
			// A failed load is reported in an error dialog and not rethrown from the listener.
			new ErrorMessageDialog(owner.getShell(), new InfoErrorDialog(e)).open();
		}
	}
}
