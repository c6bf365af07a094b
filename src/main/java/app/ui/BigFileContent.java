/*
 * Serves a large file's content through a BigLocalFile handle, downloading through jobs claimed
 * from the host's worker pool and uploading through ServerUpload or NodeUpload jobs built from the
 * tracker's node lookup. Download jobs occupy the base class's secondary slot and uploads occupy
 * the primary slot. Attaching a job registers this object as its listener, so onTransferResult
 * clears the slot once the job is done. A finished job that carried servers leads to maintain,
 * either at once or after a delay through MaintenanceTask2.
 */
package app.ui;

import java.io.IOException;
import java.util.Arrays;

public class BigFileContent extends ByteStreamSource {

	public BigFileContent(final DiskCache2 factory, TreeContent base) {
		super(factory, base);
	}

	/**
	 * The constructor only accepts TreeContent, so this cast of the stored content always holds.
	 */
	public TreeContent getBigFileContent() {
		return (TreeContent) super.getContent();
	}

	@Override
	public void onTransferResult(ReadStream job,
			TransferStatus2 worker, ErrorEvent e) {
		assert job instanceof Job;
		super.onTransferResult(job, worker, e);
		KeyPair[] servers = job.getHandles();
		// super has already cleared the job's slot. A finished job with servers schedules
		// maintenance 60000 ms (60 s) later while still active, unless a default kind is set or
		// restoreMode or debugMode is on. An inactive ServerUpload is maintained at once.
		if (worker == TransferStatus2.FINISHED && servers.length > 0) {
		    
			if (job.isActive()) {
		        if (ServiceHost.defaultKind == null && !Flags.restoreMode && !Flags.debugMode) {
	                // run maintenance for these servers in 60s
	                OverdueWatcher.INSTANCE.scheduleDelayed(60000,
	                        new MaintenanceTask2(this, servers));
		        }
			} else if (job instanceof ServerUpload) {
				// An inactive ServerUpload is maintained on the thread delivering this result, not
				// through the scheduler.
				maintain(servers);
            }
		}
	}

	/**
	 * Reached directly from onTransferResult or later from MaintenanceTask2. Every listed failure
	 * is absorbed here, so a scheduled run never throws these, and an interrupt is re-flagged on
	 * the thread instead of being lost.
	 */
	protected void maintain(KeyPair[] servers) {
        // Skipped under restoreMode or debugMode, matching the check on the scheduling side.
        if (Flags.restoreMode || Flags.debugMode) {
            return;
        }
        
		try {
			read(servers);
		} catch (InterruptedException e) {
			// recover interrupted status
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			log.warn("considerMaintenance", e); //$NON-NLS-1$
		} catch (TransferFailedException e) {
			// ignore
		} catch (FileNotHereException e) {
			// ignore
        }
	}
	
	@Override
	public String getTypeName() {
		return Messages2.getString("Content.Bigfile", getFileHandle().getFile().getAbsolutePath());
	}

	/**
	 * Only content whose attribute is null is opened through the tracker. Anything else is logged
	 * with a fresh Exception to capture the caller's stack, then refused.
	 */
	public FragmentArray openFile(boolean init, KeyPair... source)
			throws ArgumentException, ChainedIOException, InterruptedException {
		if (getBigFileContent().getAttr() == null) {
			return Services2.getHost().getTracker().openFor(getBigFileContent(),
					source, init);
		} else {
			log.error("Someone tried to open " + Arrays.toString(source)
					+ " which is an old file " + getBigFileContent(),
					new Exception());
			throw new ArgumentException("Downloading this file is not supported any more. It has " +
					"been created with an early alpha version of Filebox and its owner hasn't logged since 2007. " +
					"If you need it, try contacting its owner. Thank you for your understanding.");
		}
	}

	@Override
	public ReadStream readFrom(final KeyPair source, long position)
			throws UnavailableException, ConcurrencyLimitException {
		LocalFile handle = getOpenFileHandle();
		// Any progress on the handle refuses a new stream. With none, a download job is claimed
		// with run length -1 and the handle is opened.
		if (handle.getProgress() > 0) {
            throw new UnavailableException();
		} else {
			ReadStream job = getSecondaryJob();
			DownloadJob newJob = Services2.getHost().getWorkerPool().claimJob(this,
					(DownloadJob) job, source, -1);
			// Attaching only when the pool hands back a different job avoids adding this listener
			// again to the job already in the slot.
			if (job != newJob) {
				attachSecondaryJob(newJob);
			}
			handle.open(false);
			return newJob;
		}
	}

	/**
	 * Closes the file handle.
	 */
	@Override
	public void reset() {
		try {
			BigLocalFile handle = getFileHandle();
			// getFileHandle returns null after a hash-key conflict, so there may be nothing to
			// close; a close failure is only logged.
			if (handle != null) {
				handle.close();
			}
		} catch (IOException e) {
			log.error("", e); //$NON-NLS-1$
		}
	}

	@Override
	public synchronized ReadStream requestJob(KeyPair source,
			final long position, boolean update)
			throws UnavailableException {
		// Synchronized so two callers cannot both see an idle slot and create two download jobs; a
		// job still running is joined by adding the source instead.
		if (isComplete()) {
			throw new UnavailableException();
		} else {
            ReadStream job = getSecondaryJob();
            // if no other job is running
            if (job == null || job.getStatus().isCompleted()) {
                job = Services2.getHost().getWorkerPool().createJob(this, position,
                        update, source);
    			assert job != null;
                attachSecondaryJob(job);
            } else {
                assert job.isActive();
                // join strategy
                job.addHandle(source);
            }
            return job;
		}
	}

	
	/**
	 * With no upload running, a complete local copy is required and the tracker's node decides the
	 * outcome. A null array or index 0 fails. A set flag gives a returned ServerUpload. A clear
	 * flag queues a NodeUpload when the dispatcher has room and still fails. An existing upload is
	 * joined and returned only while it is offline and not hidden. Anything thrown leaves through
	 * sneakyThrow unchanged.
	 */
	public synchronized ServerUpload createUploadJob(final long position,
			KeyPair... source)  {
		try {
			FragmentTask job = (FragmentTask) getPrimaryJob();
			if (job == null) {
				BigLocalFile handle = getFileHandle();
				if (handle != null && handle.isComplete()) {
					ClientFileTracker tracker = Services2.getHost().getTracker();
					PositionedNode info = tracker.lookupNode(getBigFileContent().getKey());
					FragmentArray array = (FragmentArray) info.awaitResult();
					if (array == null || info.index == 0) {
						onRelease();
						throw new TransferFailedException();
					} else {
						UploadManager2 dispatcher = Services2.getHost().getDispatcher();
						if (info.flag) {
							log.info("Creating server upload job for "
									+ getBigFileContent().getKey() + ", " + info.index
									+ ", " + info.flag);
							job = new ServerUpload(getBigFileContent(), handle,
									array, info.index, Clock.now(), source);
							attachPrimaryJob(job);
							dispatcher.enqueue((ServerUpload) job);
							// A hidden ServerUpload stays attached and queued, but outside
							// debugMode the caller still gets a failure.
							if (((ServerUpload) job).getStateMachine().isHidden()
								&& !Flags.debugMode) {
								throw new TransferFailedException();
							}
							return (ServerUpload) job;
						} else if (Flags.debugMode) {
							onRelease();
							throw new TransferFailedException();
						} else {
							if (dispatcher.isQueueNotFull()) {
								NodeUpload upload = new NodeUpload(getBigFileContent(), handle,
										array, info.index, source);
								attachPrimaryJob(upload);
								dispatcher.enqueue(upload);
							}
							onRelease();
							// The caller fails even when a NodeUpload was queued; that upload goes
							// on through the dispatcher.
							throw new TransferFailedException();
						}
					}
				} else {
					throw new FileNotHereException(getDescription(), handle);
				}
			} else {
				// a worker is running already
				for (KeyPair key : source) {
					job.addHandle(key);
				}
				if (!job.isOffline() || job.getStateMachine().isHidden()) {
					throw new TransferFailedException();
				}
				return (ServerUpload) job;
			}
		} catch (Throwable t) {
			// checked exceptions pass through undeclared
			throw sneakyThrow(t);
		}
	}

	public BigLocalFile newFileHandle(DiskCache2 factory) {
		return new BigLocalFile(factory, getBigFileContent().getKey(), 
				getBigFileContent().getNode(),
				getBigFileContent().getSize());
	}

	/**
	 * If the cache holds a different LocalFile type under this key, the conflict is logged,
	 * offered to the factory through tryUpdate, and null is returned, so callers must accept null.
	 */
	public BigLocalFile getFileHandle() {
		try {
			return (BigLocalFile) super.getHandle();
		} catch (ClassCastException e) {
			LocalFile handle = super.getHandle();
			log.error("Hashkey conflict: " + getBigFileContent() //$NON-NLS-1$
					+ ", " + getBigFileContent().getSize() + ", " + handle, //$NON-NLS-1$ //$NON-NLS-2$
					e);
			factory.tryUpdate(handle);
			return null;
		}
	}

	public BigLocalFile getOpenFileHandle() {
		return (BigLocalFile) super.getOrCreateHandle();
	}

	@Override
	protected ReadStream createJob(KeyPair source, LocalFile handle,
			final long position, boolean willReturn)
			throws ConcurrencyLimitException {
		// Look-ahead window of one tenth of the size, held between 500000 and 5000000 bytes: a
		// size of 20000000 gives 2000000, 1000000 gives 500000, and 100000000 gives 5000000.
		final long k = Math.max(
				500000L,
				Math.min(5000000L,
						getBigFileContent().getSize() / 10L));
		BigLocalFile file = (BigLocalFile) handle;
		int run = file.getAvailableRunLength(position, position + k);
		// A negative run means no job is started and null is returned; otherwise the run length
		// goes to the pool's claimJob.
		if (run >= 0) {
			ReadStream job = getSecondaryJob();
			DownloadJob newJob = Services2.getHost().getWorkerPool().claimJob(this,
					(DownloadJob) job, source, run);
			if (job != newJob) {
				attachSecondaryJob(newJob);
			}
			return newJob;
		} else {
			return null;
		}
	}

	@Override
	public void fetch(ServiceHost host, CancelListener2 sink) {
		host.getTracker().register(sink, getBigFileContent().getKey());
	}

	@Override
	public void consider(ConsiderCallback cb, KeyPair source) {
		ClientFileTracker tracker = Services2.getHost().getTracker();
		tracker.getScheduler().sendFlagMessage(new ConsiderRequest(this, cb),
				getBigFileContent(), source);
	}
	
	/**
	 * These overrides route the base class's handle lookups through the casting accessors, which
	 * call the super versions, so the weak-reference cache is still used.
	 */
	@Override
	public LocalFile getHandle() {
		return getFileHandle();
	}

	@Override
	public LocalFile getOrCreateHandle() {
		return getOpenFileHandle();
	}

	@Override
	public synchronized ReadStream readAt(long position, final KeyPair... source) {
		return createUploadJob(position, source);
	}

	@Override
	public LocalFile createHandle(DiskCache2 factory) {
		return newFileHandle(factory);
	}

	/**
	 * The cast to T is erased, so any Throwable, checked or not, is rethrown without a throws
	 * clause. The RuntimeException return type only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
