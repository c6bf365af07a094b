package app.ui;

/**
 * Model of the download folder dialog, asked before a download when the user has not chosen to
 * always use the stored folder. It holds the folder shown (the stored one at first) and whether to
 * use it from now on without asking; save() writes both into the dialog settings.
 */
public class DownloadFolderFacade extends DialogFacade {

	private final SettingsStore controller;

	private String folder;

	private boolean useAlways;

	public DownloadFolderFacade(SettingsStore controller) {
		this.controller = controller;
		this.folder = controller.getDialogSettings().getCacheDir().getAbsolutePath();
	}

	@Override
	public String getTitle() {
		return Messages2.getString("DownloadFolderDialog.Title");
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(getTitle(), Messages2.getString("DownloadFolderDialog.Subtitle"));
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public boolean isUseAlways() {
		return useAlways;
	}

	public void setUseAlways(boolean useAlways) {
		this.useAlways = useAlways;
	}

	/** Stores the folder as the download folder, and whether to ask again. */
	public void save() {
		ViewerSettings settings = controller.getDialogSettings();
		settings.setCacheDir(folder);
		settings.setUseDefaultDir(useAlways);
		controller.saveChanges();
	}
}
