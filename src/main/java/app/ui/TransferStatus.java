/*
 * Tracks transfers for one item node, built by forNode only when the host has a TransferList for
 * the node's key. It listens to every transfer in the list and keeps one current task for active
 * transfers and one for inactive ones. Each result fires TRANSFER_STATE on the owner, and progress
 * on a held task fires TRANSFER_PROGRESS. toString and getFlags turn the held tasks into a label
 * and a percentage.
 */
package app.ui;

public class TransferStatus implements EntryCollection, TransferProgressListener {
	
	private ReadStream uploadTask;
	private ReadStream downloadTask;
	private TransferList transferGroup;
	private AbstractItemNode owner;
	
	private TransferStatus(AbstractItemNode owner, TransferList list) {
		this.owner = owner;
		transferGroup = list;
		ReadStream[] arr = list.getTransfers();
		for (int i = 0, l = arr.length; i < l; i++)		
			arr[i].addListener(this);
	}
	
	public void replaceGroup(TransferList group, ReadStream task) {
		this.transferGroup = group;
		task.addListener(this);
	}

	public static TransferStatus forNode(AbstractItemNode node) {
		TransferList list = Services2.getHost().lookupTask(node.getKey());
		return list == null ? null : new TransferStatus(node, list);
	}

	public boolean isRoot() {
		return downloadTask != null ? true : false;
	}
	
	public boolean isReadOnly() {
		return uploadTask != null ? true : false;
	}
	
	public byte getFlags() {
		ReadStream task = downloadTask != null ? downloadTask : uploadTask;
		// Gives -1 with no task or an empty group, else the percent truncated and capped at 100:
		// 37.9 gives 37.
		return task != null ? (byte) Math.min(100, isEmpty() ? -1 : (int) task.getPercent()) : -1;
	}

	public void onTransferResult(ReadStream transferTask, TransferStatus2 state, ErrorEvent errorDesc) {		
		// Active tasks fill downloadTask and inactive ones uploadTask; the owner hears
		// TRANSFER_STATE either way.
		if (transferTask.isActive()) {
			downloadTask = pick(downloadTask, transferTask, state);
		} else {
			uploadTask = pick(uploadTask, transferTask, state);
		}
		owner.fireEvent(EventType.TRANSFER_STATE, transferTask);
	}

	private ReadStream pick(ReadStream oldT, ReadStream newT, TransferStatus2 state) {
		// A live, visible task replaces the held one unless that is a different task still
		// running; a finished or hidden task clears the slot only if it is the one held.
		if (!state.isDone() && !newT.getStatus().isHidden())
			return oldT == null || oldT == newT || !oldT.getStatus().isRunning() ? newT : oldT;
		else
			return oldT == newT ? null : oldT;
	}

	public void onTransferProgress(ReadStream transferTask, int success, int total) {
		// Progress from tasks held in neither slot fires nothing.
		if (transferTask == uploadTask || transferTask == downloadTask)
			owner.fireEvent(EventType.TRANSFER_PROGRESS, null);
	}
	
	public boolean isEmpty() {
		return transferGroup == null || transferGroup.isEmpty();
	}

	private TransferStatus2 currentState() {
		if (downloadTask != null)
			return downloadTask.getStatus().getState();
		if (uploadTask != null)
			return uploadTask.getStatus().getState();
		return null;
	}
	
	@Override
	public String toString() {
		// None or one transfer gives a state label; more give a count such as "3 Transfers".
		if (transferGroup == null || transferGroup.size() == 1) {		
			TransferStatus2 state = currentState();
			if (state == null)
				return null;
			switch (state) {
				case RUNNING:
					return !isRoot() ? Messages2.getString("MFile.Uploading") : Messages2.getString("MFile.Downloading");
				case RESTING:
					return Messages2.getString("MFile.Scheduled");
				case FINISHED:
					return null;
				case FAILED:
					return null;
			}
			return null;
		} else {
			return transferGroup.size() + " Transfers";
		}
	}

	public ReadStream[] getSubfolders() {
		return transferGroup.getTransfers();
	}

	public FragmentTask[] getFiles() {
		return transferGroup.getMutableTransfers();
	}
}
