package app.ui;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;

/**
 * Status-bar model for one main window. Every quota, connection, login, queue and transfer event
 * only requests a refresh, and the text is rebuilt from current state in getStatusText.
 */
public class StatusFacade extends ControlUpdater implements QuotaListener,
		MonitorCallback, StatusListener, ReadOptions, Refreshable,
		TransferObserver3, SessionListener2 {

	private final MainFacade mainFacade;

	private final StatusMonitor accountFacade;

	private final TransactionMonitor statusSource;

	private final SelectionSummaryFacade toolbar;

	File lastDownloadFile;

	/**
	 * Maps an owner to its status message. Every read and write except the isEmpty check locks on
	 * the map itself.
	 */
	private final Map pendingMessages = new HashMap();

	long lastDownloadTime;

	public StatusFacade(MainFacade mainFacade) {
		this.mainFacade = mainFacade;
		this.accountFacade = App.getTaskPool();

		this.accountFacade.addListener(this);

		this.statusSource = Services2.getManager().getScheduler();
		this.statusSource.addListener(this);

		App.getStore().addListener(this);
		Services2.getHost().getQueue().addObserver(this);

		Services2.getConfig().getAccountStats().addQuotaListener(this);
		ReadStream stream;

		// Transfers already running at construction get a listener here. Later transfers are
		// attached in onTargetAdded.
		stream = Services2.getHost().getWorkerPool().currentJob();
		if (stream != null)
			stream.addListener(this);

		stream = Services2.getHost().getDispatcher().getCurrentUpload();
		if (stream != null)
			stream.addListener(this);

		this.toolbar = new SelectionSummaryFacade(mainFacade);
	}

	public MainFacade getMainFacade() {
		return this.mainFacade;
	}

	/**
	 * Returns null when the quota cannot be read, so callers must allow for a missing text.
	 */
	public String getInfo() {
		try {
			Quota quota = ItemManager.getCurrentRoot().getAccessControl()
					.getQuota();
			long total_space = quota.getTotalSpace();
			long total_used = quota.getTotalUsed();
			String sshort = Formatter.formatSizeShort(total_used);
			String totalshort = Formatter.formatSizeShort(total_space);
			return Messages2.getString("MyFilesStatusInfo.used.space.of.total",
					sshort, totalshort);
		} catch (ItemException e) {
			return null;
		}
	}

	public String getUser() {
		try {
			Project p = App.getStore().getCurrentUserInfo();
			return p.getName();
		} catch (AccessDeniedException e) {
			return Messages2.getString("MyFilesStatusInfo.signin");
		}
	}

	public String getUploadSpeedText() {
		return App.getInstance().getUploadSpeedText();
	}

	public String getDownloadSpeedText() {
		return App.getInstance().getDownloadSpeedText();
	}

	public ConnectionState getConnectionState() {
		return this.accountFacade.getStatus();
	}

	public void onStatusChanged(ConnectionState status) {
		requestRefresh();
	}

	public void openAccountPage(Shell shell) {
		try {
			PreferencesFacade.show(shell, 1);
		} catch (AccessDeniedException e) {
			// ignore
		}
	}

	/**
	 * Records the file and the time, then schedules the reset that removes the last-download text
	 * after about two minutes.
	 */
	public void setLastDownloadFile(File currentDownloadFile) {
		this.lastDownloadFile = currentDownloadFile;
		this.lastDownloadTime = Clock2.getSyncedTime();
		requestRefresh();
		scheduleLastDownloadReset();
	}

	private void scheduleLastDownloadReset() {
		// The first run comes after 2 * 60 * 1000 = 120000 ms, then one every 20000 ms. The task
		// clears only once the recorded time is at least two minutes old, so a newer download or
		// open pushes the deadline back.
		OverdueWatcher.INSTANCE.schedule(2 * 60 * 1000,
				20000, new ClearLastDownloadTask(this));
	}

	// ---------------------------------------------------------------------------------------

	public void dispose() {
		this.toolbar.dispose();

		this.accountFacade.removeListener(this);

		this.statusSource.removeListener(this);
		Services2.getHost().getQueue().removeObserver(this);

		App.getStore().removeListener(this);
		Services2.getConfig().getAccountStats().removeQuotaListener(this);
	}

	public boolean isDownloading() {
		if (Services2.getHost().getWorkerPool().currentJob() != null)
			return true;
		else
			return false;
	}

	public boolean isUploading() {
		if (Services2.getHost().getDispatcher().getCurrentUpload() != null)
			return true;
		else
			return false;
	}

	/**
	 * Priority order: an empty string while the selection toolbar is visible, then the status
	 * source, an unfinished download, an upload to a non-hidden target, the queued-upload count,
	 * and finally the last-download or item-count text.
	 */
	public String getStatusText() {

		if (!this.toolbar.isVisible()) {
			String status = this.statusSource.describeCurrent();
			if (status == null) {
				ServiceHost host = Services2.getHost();
				ReadStream download = host.getWorkerPool().currentJob();
				if (download == null) {
					FragmentTask upload = host.getDispatcher().getCurrentUpload();
					if (upload == null) {
						List queued = host.getQueue().findVisibleTransfers(false);
						if (queued.size() > 0) {
							return Messages2.getString(
									"StatusFacade.UploadsOnQueue", Integer.valueOf(queued.size()));
						}

						return getLastDownloadText();
					}
					// Uploads to hidden targets are not announced; the text falls back as if idle.
					if (upload.getStateMachine().isHidden()) {
						return getLastDownloadText();
					} else {
						return Messages2.getString(
								"StatusFacade.uploading", upload.getDisplayName());
					}
				} else {
					// A download that is still current but already done shows the last-download
					// text instead.
					if (!download.getStatus().isCompleted())
						return Messages2.getString(
								"StatusFacade.downloading", download.getDisplayName());
					else
						return getLastDownloadText();
				}
			}
			return status;
		}

		return "";
	}

	/**
	 * Prefers links to the last downloaded file and its folder. Otherwise it uses a non-empty
	 * pending message, and otherwise the item count plus group storage.
	 */
	private String getLastDownloadText() {
		if (this.lastDownloadFile != null) {
			Object[] formattingArguments = {
					Messages2.markExternalLinks(Messages2.getString(
							"Admin.SetLinkTag", Messages2.createLink(
									LinkType.EXTERNAL,
									"file"), lastDownloadFile.getName())),
					Messages2.markExternalLinks(Messages2.getString(
							"Admin.SetLinkTag", Messages2.createLink(
									LinkType.EXTERNAL, "parent"),
							DownloadAction.getDisplayName(lastDownloadFile
									.getParentFile()))) };
			String downloadMessage = Messages2.getString("StatusFacade.lastDownload",
					formattingArguments);
			return downloadMessage;
		} else {
			if (!this.pendingMessages.isEmpty()) {
				synchronized (this.pendingMessages) {
					// first non-empty status message wins
					Set values = new HashSet(pendingMessages.values());
					Iterator i = values.iterator();
					while (i.hasNext()) {
						String msg = (String) i.next();
						if (!"".equals(msg))
							return msg;
					}
				}
			}

			String storage = getGroupStorageText();
			int itemCount = countItemsInView();
			// For example, 12 items and a non-empty storage text give the item-count message, then
			// ", ", then the storage. With zero items only the storage text is returned, which may
			// be "".
			if (itemCount > 0) {
				if (storage.length() > 0)
					storage = ", " + storage;
				return Messages2.getString("DetailsView.NofItems", Integer.valueOf(itemCount))
						+ storage;
			} else
				return storage;
		}
	}

	/**
	 * Free space is shown only for an open group root that is not the current root. The result is
	 * "" otherwise, or when the quota cannot be read.
	 */
	public String getGroupStorageText() {
		String msg = ""; //$NON-NLS-1$
		Folder2 group = mainFacade.getContentFacade().getSelectionState()
				.getBaseEntity();
		Quota quota = null;

		try {
			if (group != null && group.getSecuredEntry().isAccessControlled()
					&& !group.getSecuredEntry().equals(ItemManager.getCurrentRoot())) {
				quota = group.getSecuredEntry().getAccessControl().getQuota();
			}
		} catch (ItemException e) {
			// Ignore: no status text
		}
		if (quota != null) {
			msg = Messages2.getString("StatusFacade.groupstorage.free",
					Formatter.formatSize(quota.getFreeSpace()));
		}
		return msg;
	}

	private int countItemsInView() {
		int count = 0;
		TreeNode[] rows = this.mainFacade.getContentFacade().getRowsFor(
				this.mainFacade
						.getViewMode(this.mainFacade.getSessionFacade().getViewType()));
		// Only GroupNode rows count, each adding its size; other rows add nothing.
		for (TreeNode row : rows) {
			if (row instanceof GroupNode) {
				count += ((GroupNode) row).size();
			}
		}
		return count;
	}

	// ---------------------------------------------------------------------------------------

	public void refresh() {
		scheduleDelayedRefresh();
	}

	public void notifyQuotaChanged() {
		// use delayed refresh
		scheduleDelayedRefresh();
	}

	public void notifyLoggedIn(Project project, ChatRoom store) {
		// do nothing
	}

	public void notifyLoggedOut(Project project) {
		// do nothing
	}

	// ------------------------------------------------------------------------------------------------------
	public void onKeyAdded(ElementKey username, TransferList list, ReadStream target) {
		// ignore
	}

	public void onKeyRemoved(ElementKey username, TransferList list, ReadStream target) {
		// ignore
	}

	/**
	 * Attaches this object so progress events from the new transfer trigger refreshes.
	 * onTargetRemoved detaches it again.
	 */
	public void onTargetAdded(KeyPair user, TransferList list, ReadStream target) {
		target.addListener(this);
		requestRefresh();
	}

	public void onTargetRemoved(KeyPair user, ReadStream target) {
		target.removeListener(this);
		requestRefresh();
	}

	// ------------------------------------------------------------------------------------------------------

	public void onTransferProgress(ReadStream target, int progress,
			int progressItems) {
		requestRefresh();
	}

	public void onTransferResult(ReadStream target, TransferStatus2 state,
			ErrorEvent error) {
		// ignore
	}

	/**
	 * An actionId ending in "file" opens the file; any other value opens its parent folder.
	 * Opening also restarts the two-minute display window. Does nothing when no download is
	 * recorded.
	 */
	public void openDownloadLocation(String actionId) {
		if (this.lastDownloadFile != null) {
			if (actionId.endsWith("file")) {
				ServiceLocator
						.getService(ExternalBrowser.class)
						.openPath(ServiceLocator.getDisplay(),
								this.lastDownloadFile.getPath());

			} else {
				ServiceLocator
						.getService(ExternalBrowser.class)
						.openPath(ServiceLocator.getDisplay(),
								this.lastDownloadFile.getParent());
			}
			this.lastDownloadTime = Clock2.getSyncedTime();
			scheduleLastDownloadReset();
		}

	}

	/**
	 * A null message removes the owner's entry and refreshes only if something was removed. Any
	 * other message replaces the entry; "" is stored but skipped when shown.
	 */
	public void setStatusMessage(ElementKey owner, String message) {
		if (message != null) {
			synchronized (this.pendingMessages) {
				this.pendingMessages.put(owner, message);
			}
			requestRefresh();
		} else {
			String removed;
			synchronized (this.pendingMessages) {
				removed = (String) this.pendingMessages.remove(owner);
			}
			if (removed != null)
				requestRefresh();
		}
	}

	/**
	 * @return Returns the toolbar.
	 */
	public SelectionSummaryFacade getToolbar() {
		return this.toolbar;
	}

	public void openItemLocation() {
		getToolbar().navigateTo("item");
	}

	/**
	 * Only "owner" opens the owner folder. Every other link, including unknown ones, opens the
	 * folder.
	 */
	public Command createOpenCommand(String link) {
		if (link.equals("owner")) {
			return new OpenOwnerFolderCommand(this);
		}
		// default is always folder
		return new OpenFolderCommand(this);
	}

}
