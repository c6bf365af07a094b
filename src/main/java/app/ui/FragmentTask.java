/*
 * Base job for transferring a complete local file's fragments. Two FragmentArrays drive it:
 * fragments changes as fragments are reported, and pendingFragments holds the state last committed
 * to the tracker. load verifies integrity and builds an UploadWorkerPool and a FragmentPool from
 * fragments; unload disposes both and keeps the remaining count. doRun turns the pool state and
 * performTransfer's exceptions into JobExceptions with a status. handleError commits the
 * difference between the two arrays before passing the error on. Subclasses supply performTransfer
 * and isOffline.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FragmentTask extends Job {

	static final Logger log = LoggerFactory.getLogger(FragmentTask.class);

	protected FragmentPool uploader;

	private FragmentArray pendingFragments;

	protected FragmentArray fragments;

	private int remaining;

	protected UploadWorkerPool progressTracker;

	private boolean integrityChecked = false;

	private boolean hasPendingData;

	private boolean uploadCorrupt = false;

	private Key hashKey;

	/**
	 * Both arrays start from fa through deepCopy. hasPendingData is true when fa already has
	 * deleted entries, which makes unload call Content.run.
	 */
	public FragmentTask(TreeContent ben, BigLocalFile localFile, Job2 sm, int remaining, FragmentArray fa,
			KeyPair... backups) throws FileNotHereException {
		super(ben, localFile, sm, backups);
		this.hashKey = localFile.getHash();
		this.pendingFragments = fa.deepCopy();
		this.hasPendingData = this.pendingFragments.countDeleted() > 0;
		this.fragments = fa.deepCopy();
		this.remaining = remaining;
		// Only a complete local file gets init(); otherwise the constructor throws
		// FileNotHereException.
		if (localFile.isComplete()) {
			assert ben.getKey().equals(localFile.getHash()) : ben.getKey() + ", " + localFile.getHash() + ", "
					+ ben.getSize() + ", " + localFile.getSize();
			init();
		} else {
			throw new FileNotHereException(localFile.getPath(null));
		}
	}

	/**
	 * True once the server fragments reach sliceM; for example, with a sliceM of 10, 10 or more
	 * returns true.
	 */
	protected static boolean isFullyDownloaded(TreeContent info, FragmentArray fa) {
		int receivedCount = fa.getServerFrags();
		return receivedCount >= info.getNode().getSliceM();
	}

	@Override
	protected void unload() {
		if (uploader != null) {
			uploader.dispose();
			uploader = null;
		}
		if (progressTracker != null) {
			progressTracker.abort();
			remaining = progressTracker.getRemaining();
			progressTracker = null;
		}
		if (hasPendingData) {
			Content.run(getContext().getHash(), getContext().getHash());
		}
	}

	@Override
	public void dispose() {
		// A failure to delete the cached data is ignored so that super.dispose always runs.
		try {
			if (uploader != null) {
				uploader.deleteCached();
			}
		} catch (IOException ignore) {
		}
		super.dispose();
	}

	@Override
	public byte getPercent() {
		int percent;

		if (progressTracker == null) {
			int value = isOffline() ? fragments.getServerFrags() : fragments.getNodeFrags();

			percent = (100 * value / (value + remaining));
		} else {
			percent = progressTracker.getProgress();
		}

		return (byte) Math.min(99, percent);
	}

	@Override
	public long getProgressBytes() {
		// Example: a size of 1,000,000 bytes at 75 percent gives 750,000.
		return (getSource().getSize() * getPercent()) / 100;
	}

	@Override
	protected void doRun() throws JobException {
		if (progressTracker.hasNoWorkers() && progressTracker.isComplete()) {
			throw new JobException(TransferStatus2.FINISHED);
		} else if (progressTracker.isComplete()) {
			progressTracker.checkDeadline();
			return;
		} else if (progressTracker.isGivingUp()) {
			if (isOffline()) {
				throw new JobException(TransferStatus2.RESTING, StopReason.FORCED_BECAUSE_OFFLINE);
			} else {
				throw new JobException(TransferStatus2.FINISHED, StopReason.FORCED_BECAUSE_OFFLINE);
			}
		}

		try {
			performTransfer();

			waitInterval = 500;
		} catch (ChainedIOException bf) {
			throw new JobException(TransferStatus2.RESTING, StopReason.FORCED_BECAUSE_OFFLINE, bf);
		} catch (IOException e) {
			throw new JobException(TransferStatus2.FAILED, StopReason.IO_EXCEPTION, e);
		} catch (FragmentException x) {
			throw new JobException(TransferStatus2.FAILED, StopReason.IO_EXCEPTION, x);
		} catch (ApplicationException c) {
			throw new JobException(TransferStatus2.RESTING, StopReason.FORCED_BECAUSE_OFFLINE, c);
		} catch (StringAttribute cio) {
			throw new JobException(TransferStatus2.FAILED, StopReason.FILE_DELETED, cio);
		}
	}

	protected abstract void performTransfer() throws ChainedIOException, StringAttribute, JobException, FragmentException, ApplicationException;

	@Override
	protected void handleError(JobException b) {
		if (!stateMachine.isRunning() || b.getStatus() == TransferStatus2.FAILED) {
			super.handleError(b);
		} else {
			assert b.getStatus() == TransferStatus2.FINISHED || b.getStatus() == TransferStatus2.RESTING;
			ListUpdate x = new ListUpdate(pendingFragments, fragments);
			if (!x.isEmpty() && !(b.getCause() instanceof InterruptedException)) {
				try {
					commitFragments(x);
					super.handleError(b);
				} catch (ChainedIOException bf) {
					super.handleError(new JobException(TransferStatus2.RESTING, StopReason.FORCED_BECAUSE_OFFLINE, bf));
				} catch (InterruptedException e) {
					super.handleError(new JobException(TransferStatus2.RESTING, StopReason.FORCED_BECAUSE_SHUTDOWN, e));
				}
			} else {
				super.handleError(b);
			}
		}
	}

	/**
	 * pendingFragments is reset only after the tracker update returns. If the update throws, the
	 * same difference is sent again next time.
	 */
	protected void commitFragments(ListUpdate x) throws ChainedIOException, InterruptedException {
		assert !x.isEmpty();

		Services2.getHost().getTracker().update(getSource(), getHandles(), x);
		markActivity();
		pendingFragments = fragments.deepCopy();
	}

	@Override
	protected void load() throws JobException {
		if (!integrityChecked) {
			verifyIntegrity(false);
		}

		NetworkController manager = DataApplication.currentNetwork();

		UploadQueue approvedNodes = fragments.collectTuples(isOffline());
		progressTracker = new UploadWorkerPool(approvedNodes, remaining, getSource().getNode().getSliceM(),
				manager.getScheduler(), this);
		uploader = new FragmentPool(manager.getConnection(), fragments, getContext(), getSource().getNode(), active,
				isOffline());
		uploader.setFilterMode(uploadCorrupt);
	}

	/**
	 * Only inline sources are checked. On a hash mismatch, Content.run is given the found and
	 * expected hashes before the job fails.
	 */
	protected void verifyIntegrity(boolean skipDbLookups) throws JobException {
		if (getSource().isInline()) {
			LocalFile localFile = getContext();
			try {
				localFile.verifyIfNeeded(skipDbLookups);
			} catch (HashMismatchException se) {
				Content.run(se.getFound(), se.getExpected());
				throw new JobException("Hash check failed for " + this + ", " + "found: " + se.getFound()
						+ ", expected: " + se.getExpected(), TransferStatus2.FAILED, se);
			} catch (IOException e) {
				throw new JobException("Could not check integrity of " + this, TransferStatus2.FAILED, e);
			} catch (FileNotHereException e) {
				throw new JobException("File not present", TransferStatus2.FAILED, e);
			}
		}
	}

	public abstract boolean isOffline();

	@Override
	public boolean isActive() {
		return false;
	}

	/**
	 * An encoded fragment is marked as stored on the server and progress is notified; with
	 * uploadCorrupt it is also marked deleted. Otherwise the fragment is recorded against the node
	 * id.
	 */
	public void onFragmentReceived(Fragment fragData, NodeId id, boolean isEncoded) {
		if (isEncoded) {
			fragments.markServer(fragData);
			if (uploadCorrupt) {
				fragments.markDeleted(fragData.getShortValue());
				log.info("uploaded corrupt fragment " + fragData.getShortValue() + " for " + hashKey);
			}
			notifyProgress();
		} else {
			fragments.setNodeTuple(fragData, id);
		}
	}

	public boolean isCancelled() {
		return false;
	}

	/**
	 * Uses an ErrorLoggingListener, so the caller gets no result and remote errors are only
	 * logged.
	 */
	public static void requestDownload(Key hk, Prefix rInfo, Prefix guid) {
		new TransferSender2(SharedProxyManager.getInstance()).sendReducedHashPair(new ErrorLoggingListener(),
				hk, rInfo, guid);
	}
}
