package app.ui;

/**
 * Context of the dialog shown when the loader starts this program as an old alpha installation
 * (Lanladex.launch(String[], Object)); AlphaVersionPane fills in the body. Like the body, the
 * texts are fixed English.
 */
public class LauncherMode extends DialogFacade {

	public LauncherMode() {
	}

	@Override
	public String getTitle() {
		return "Unsupported version"; //$NON-NLS-1$
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader("This version is no longer supported"); //$NON-NLS-1$
	}
}
