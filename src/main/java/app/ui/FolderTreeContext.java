package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Context of the folder chooser (FolderTreeDialog): the categories (perspectives) it offers, the
 * filter that decides which folders can be chosen, where the choice starts, and the folder the
 * user has selected so far.
 */
public class FolderTreeContext extends DialogFacade implements ItemModel {

	private final MainFacade browser;

	private final List sources;

	private final String folderName;

	private VisibilityPolicy filter = new AcceptAllFilter2();

	private String title;

	private Perspective selectedSource;

	private AbstractItemNode selectedFolder;

	/**
	 * @param browser    the window the chooser belongs to
	 * @param sources    the categories (Perspective) shown, in order
	 * @param folderName the name of the folder that is to be placed in the chosen one
	 */
	public FolderTreeContext(MainFacade browser, List sources, String folderName) {
		this.browser = browser;
		this.sources = new ArrayList(sources);
		this.folderName = folderName;
	}

	public MainFacade getMainFacade() {
		return browser;
	}

	public List getSources() {
		return sources;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFilter(VisibilityPolicy filter) {
		this.filter = filter;
	}

	public VisibilityPolicy getFilter() {
		return filter;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(title);
	}

	/** The category and folder the chooser starts at. */
	public void setStart(Perspective source, AbstractItemNode start) {
		this.selectedSource = source;
		this.selectedFolder = start;
	}

	/** The user selected a folder (null when it could not be read) in the category. */
	public void select(Perspective category, AbstractItemNode folder) {
		this.selectedSource = category;
		this.selectedFolder = folder;
		requestRefresh();
	}

	public Perspective getSelectedSource() {
		return selectedSource;
	}

	public AbstractItemNode getSelectedFolder() {
		return selectedFolder;
	}

	/**
	 * The path to the selected folder as FolderTreeDialog.restoreSelection reads it: the
	 * category's own folder on top, below it the selected folder when it is another one.
	 */
	public Stack getPathStack() {
		Stack path = new Stack();
		if (selectedFolder != null) {
			path.push(selectedFolder);
		}
		AbstractItemNode root = selectedSource == null ? null : selectedSource.getFolder();
		if (root != null && (selectedFolder == null || !root.getKey().equals(selectedFolder.getKey()))) {
			path.push(root);
		} else if (root == null && path.isEmpty()) {
			path.push(null);
		}
		return path;
	}

	/**
	 * @return the notices the filter is still waiting for, or null when the message about the
	 *         selection can be shown now
	 */
	public UploadMode[] getPendingRefresh() {
		return filter == null ? null : filter.getPendingNotices();
	}

	/**
	 * What the dialog shows once the deferred refresh runs: a notice while the filter still has
	 * notices pending (some folders are held back until then), null when there is nothing to say.
	 */
	public FailureInfo getFailure() {
		UploadMode[] pending = getPendingRefresh();
		if (pending == null || pending.length == 0) {
			return null;
		}
		return new FailureInfo(MessageType.INFO, Messages2.getString("FolderTreeDialog.PendingNotice"));
	}

	/** A folder shown in the chooser changed: the dialog shows its state again. */
	public void onEvent(ViewItem source, EventType type) {
		requestRefresh();
	}

	/** A shown folder's state is what the chooser's filter says of it. */
	public void onRemoved(ViewItem source) {
		if (filter != null) {
			source.state = filter.getVisibility(source.getItem());
		}
	}

	/** The chooser never gives up waiting for a folder. */
	public long getTimeout() {
		return Long.MAX_VALUE;
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isEnabled() {
		return false;
	}
}
