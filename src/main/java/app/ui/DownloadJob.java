package app.ui;

/**
 * Represents a high-level abstraction of a downloading job. Abstract wrapper
 * around HttpDownloadJob and DownloadJob2
 */
public abstract class DownloadJob extends Job {
	 /**
	  * claimJob sets this on both new and existing jobs.
	  */
	 public abstract void setPriority(int priority);

	public abstract boolean isCancelled();
	
	/** Creates a new instance of Job */
	public DownloadJob(final TreeContent info,
			final LocalFile session,
			final Job2 service,
			final KeyPair... keys) {
				super(info, session, service, keys);
	}
}
