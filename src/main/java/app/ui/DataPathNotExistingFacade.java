/*
 * Dialog model for a data directory that cannot be found. It starts from the provider's base
 * directory and shows its absolute path in the header. It lets the caller substitute another
 * directory. changePath accepts a new path only if the provider reports it empty or installed and
 * it is writable, and only then sets pathChanged.
 */
package app.ui;

import java.io.File;

public class DataPathNotExistingFacade extends DialogFacade {

	private PathProvider pathChecker;
	private File dataPath;

	/**
	 * set once a new data path was chosen
	 */
	private boolean pathChanged = false;

	public DataPathNotExistingFacade(final PathProvider pathChecker) {
		super(new FooterPane(Messages2.getString("DataPathNotExistingDialog.3"),
				Messages2.getString("DataPathNotExistingDialog.4")));
		this.pathChecker = pathChecker;
		dataPath = pathChecker.getBaseDir();
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2.getString("DataPathNotExistingDialog.5"),
				dataPath.getAbsolutePath());
	}

	@Override
	public String getTitle() {
		return Messages2.getString("ErrorDialogFacade.1"); //$NON-NLS-1$
	}

	public File getDataPath() {
		return dataPath;
	}

	public boolean isPathChanged() {
		return this.pathChanged;
	}

	public void changePath(final File newPath) throws ErrorEvent {
		// A rejected path throws before any field changes, so dataPath and pathChanged keep their
		// previous values.
		if (!pathChecker.isEmptyOrInstalled(newPath)) {
			throw new ErrorEvent(
					Messages2.getString("DataPathNotExistingDialog.InvalidNewPath"), false);
		}
		if (!newPath.canWrite()) {
			throw new ErrorEvent(Messages2.getString("Error.AllLocalDataProperties.3"),
					false);
		}
		this.dataPath = newPath;
		pathChanged = true;
	}

}
