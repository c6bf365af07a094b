package app.ui;
import java.io.IOException;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Representation of an item in the download view entry list. Has various sort
 * keys obtainable.
 */
public abstract class TransferItemFacade extends ControlUpdater {

	/** Metadata of the modelled item. */
	private final ManagedFile transfer;

	/** Stored data item modelled. */
	private final ContentEventView item;

	/**
	 * The item is retained here and released in dispose. transfer is null for entries that are not
	 * a ManagedFile, and the file accessors then return defaults.
	 */
	public TransferItemFacade(ItemModel context, KeyPair key) {
		super();
		// look up the stored item for the key
		AbstractItemNode entry = (AbstractItemNode) ItemManager.getInstance().getItemRef(key);

		// create item
		this.item = new ContentEventView(context, entry, null);
		this.item.retain();
		
		// remember metadata of download
		this.transfer = (entry instanceof ManagedFile) ? (ManagedFile) entry : null;
	}

	public boolean isFile() throws PayloadException {
		return transfer != null;
	}

	public KeyPair getPath() throws ItemException {
		return item.getEntity().getRef();
	}
	
	protected void fireRefresh() {
		((ItemModel) item.getFacade()).onEvent(item, EventType.GENERAL);
	}

	/**
	 * The debug layout (loginPending) yields nine columns and the normal one four, so column indexes used for sorting
	 * differ between the modes.
	 */
	public Object[] getValues() {
		return (UserServices.loginPending) ? new Object[] { getImage(), getName(), getStatusText(), getSizeOrFolder(), getSource(), getSourceName(), getExtraInfo(), getFormattedSize(), getRemainingTime() }
				: new Object[] { getImage(), getName(), getSizeOrFolder(), getSource() };
	}

	protected final String getFormattedSize() {
		return Formatter.formatTimestamp(getSizeBytes());
	}

	protected abstract long getSizeBytes();

	protected String getExtraInfo() {
		return "";
	}
	
	protected String getRemainingTime() {
		return "";
	}
	
	/**
	 * "..." marks a stream that could not be read, as opposed to an empty string for a non-file.
	 */
	private String getSourceName() {
		if (transfer == null)
			return "";
		try {
			return transfer.obtainStream().getDisplayName();
		} catch (ItemException e) {
			return "...";
		}
	}
	
	protected String getSource() {
		if (transfer == null)
			return "";
		try {
			return transfer.obtainStream().getDisplayName();
		} catch (ItemException e) {
			return "...";
		}
	}

	protected double getProgress() {
		if (transfer == null)
			return 0d;
		try {
			return transfer.obtainStream().getCompletion();
		} catch (ItemException e) {
			return 0d;
		}
	}

	protected String getSize() {
		try {
			return item.getEntity().getFullContent();
		} catch (ItemException e) {
			return "...";
		}
	}
	
	/**
	 * A non-null info must be non-empty, since its first character is read. Text starting with '0'
	 * or '>' shows the folder label. A ItemException shows nothing.
	 */
	private String getSizeOrFolder() {
		try {
			String info = item.getEntity().getFullContent();
			if (info != null && info.charAt(0) != '0' && info.charAt(0) != '>')
				return info;
		} catch (ItemException e) {
			return "";
		}
		return Messages2.getString("AbstractTransferItemFacade.Folder");
	}

	protected long getByteSize() {
		try {
			return item.getEntity().getSize();
		} catch (ItemException e) {
			return 0;
		}
	}

	/**
	 * Returns null for non-files, for a missing local path, or when reading the stream fails.
	 */
	public File getParentDirectory() {
		try {
			if (!isFile())
				return null;
			String path = transfer.obtainStream().getLocalPath();
			return (path == null) ? null : new File(path).getParentFile();
		} catch (PayloadException e1) {
			return null;
		} catch (ItemException e) {
			return null;
		}
	}

	public boolean isDisposed() {
		return item.isDisposed();
	}

	protected Image getImage() {
		return item.getContents().getImage();
	}

	public String getName() {
		return item.getName();
	}

	protected abstract String getStatusText();

	/**
	 * Non-file entries always count as available. Files count only once their stream is complete.
	 */
	public boolean isAvailable() {
		if (transfer == null)
			return true;
		try {
			return transfer.obtainStream().isFullyLoaded();
		} catch (ItemException e) {
			return false;
		}
	}

	public abstract void remove();

	public void dispose() {
		this.item.release();
	}

	public boolean isRunning() {
		return false;
	}

	public abstract boolean isStopped();

	public abstract void start() throws ErrorEvent, TaskAbortException;

	public void pause() {
		// optional
	}

	public void setHighlighted(boolean highlighted) {
		item.openSafely(highlighted);
	}

	public ContentEventView getItem() {
		return this.item;
	}

	/**
	 * Create facade showing file transfer details.
	 * @return Download status and progress visualization object.
	 */
	public DownloadDetailsFacade openDetails() throws ArgumentException, ErrorEvent, ItemException, IOException, InterruptedException {
		// The entity must be a ManagedFile. DownloadDetailsFacade rejects content that is not
		// fragmented.
		return new DownloadDetailsFacade((ManagedFile) item.getEntity());
	}
	
	public void showProperties() {
		try {
			new BrowserOpener(item.getEntity().getAccessInfo(), item.getEntity()).open();
		} catch (ItemException e) {
			((ItemModel) item.getActions().getOwner().getFacade()).getMainFacade().reportError(new ErrorEvent(e));
		}
	}
	
}
