/*
 * Keeps small content in one CachedFile. A download is a SmallDownload that is created and started
 * once in the secondary slot and joined by later sources. Each readAt starts a new SmallUpload in
 * the primary slot. createJob only reuses or requests that single download, and consider goes
 * through the host cache's content reply with a ForwardingListener.
 */
package app.ui;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content of a small file.
 */
public class SmallFileContent extends ByteStreamSource {

	/** The class logger instance. */
	private static final Logger log = LoggerFactory
			.getLogger(SmallFileContent.class);

	public SmallFileContent(DiskCache2 factory, SingleChunkContent base) {
		super(factory, base);
		assert base != null;
	}

	public SingleChunkContent getSmallContent() {
		return (SingleChunkContent) super.getContent();
	}

	@Override
	public synchronized ReadStream requestJob(KeyPair source,
			long position, boolean partial) throws UnavailableException {
		if (isComplete()) {
			throw new UnavailableException();
		} else {
			ReadStream job = getSecondaryJob();
			// if no worker is running already
			if (job == null) {
				job = new SmallDownload(this.getSmallContent(),
						getSmallOpenHandle(), position, source);
				// Attached before being started, so this object is already listening when the job
				// reports.
				attachSecondaryJob(job);
				((SmallDownload) job).start();
			} else {
				assert job.isActive();
				// join strategy
				job.addHandle(source);
			}
			return job;
		}
	}

	public CachedFile getSmallHandle() {
		// On a key clash with another handle type, this logs the clash, offers the handle to the
		// factory and returns null.
		try {
			return (CachedFile) super.getHandle();
		} catch (ClassCastException e) {
			LocalFile handle = super.getHandle();
			log.error("Hashkey conflict: " + getSmallContent() //$NON-NLS-1$
					+ ", " + getSmallContent().getSize() + ", " + handle, //$NON-NLS-1$ //$NON-NLS-2$
					e);
			factory.tryUpdate(handle);
			return null;
		}
	}
	
	public CachedFile getSmallOpenHandle() {
		return (CachedFile) super.getOrCreateHandle();
	}

	@Override
	public String getTypeName() {
		return Messages2.getString("Content.Database", //$NON-NLS-1$
				new File(Settings2.get().getIndex().getBaseDir(), "Small")); //$NON-NLS-1$
	}
	
	public CachedFile newSmallHandle(DiskCache2 factory) {
		return new CachedFile(factory,
				getSmallContent().getKey(),
				getSmallContent().getSize());
	}
	
	@Override
	protected ReadStream createJob(KeyPair source, LocalFile handle,
			long position, boolean partial) {
		// Partial requests get no job. Otherwise the running download is reused or a new one is
		// requested, and a complete file yields null.
		if (partial) {
			return null;
		}
		try {
			ReadStream job = getSecondaryJob();
			if (job == null) {
				job = requestJob(source, Clock.now(), false);
			} else {
				assert job.isActive();
			}
			return job;
		} catch (UnavailableException e) {
			return null;
		}
	}

	@Override
	public ReadStream readAt(long position,
			final KeyPair... sources) {
		// Every call builds and starts a new upload, replacing whatever the primary slot held.
		SmallUpload job = new SmallUpload(getSmallContent(), getSmallHandle(), sources,
				position);
		attachPrimaryJob(job);
		job.start();
		return job;
	}

	@Override
	public void fetch(ServiceHost host, CancelListener2 sink) {
		host.getTracker().register(sink, getSmallContent().getKey());
	}

	@Override
	public void consider(ConsiderCallback cb, KeyPair source) {
		ContentResponseHandler bo = Services2.getHost().getCache();
		bo.onContentReply(new ForwardingListener(this, cb),
				getSmallContent(), source);
	}

	@Override
	public LocalFile getHandle() {
		return getSmallHandle();
	}

	@Override
	public LocalFile getOrCreateHandle() {
		return getSmallOpenHandle();
	}

	@Override
	public LocalFile createHandle(DiskCache2 factory) {
		return newSmallHandle(factory);
	}
}
