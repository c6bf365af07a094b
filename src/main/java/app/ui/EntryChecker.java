/*
 * Waits for a timed reply about one LocalFile's hash and size, asking the tracker's scheduler for
 * a BigLocalFile and the fallback cache for anything else. A null reply marks the entry as not
 * needed, a non-empty reply queues the listed uploads, and an empty one does nothing.
 * DiskCache2.evict calls save after its map walk.
 */
package app.ui;

class EntryChecker implements TimedReplyListener {
	private final LocalFile entry;

	public EntryChecker(LocalFile entry) {
		// Assigned before registering, so a reply arriving early already sees the entry.
		this.entry=entry;
		if(entry instanceof BigLocalFile) {
			Services2.getHost().getTracker()
				.getScheduler().onTimedReply(this, entry.getHash(),
					  entry.getSize());
		} else {
			Services2.getHost().getFallbackCache()
				.onTimedReply(this, entry.getHash(),
					  entry.getSize());
		}
	}

	/**
	 * Local I/O errors are dropped; only remote errors get logged.
	 */
	public void onError(ChainedIOException iox) {}

	public void onRemoteError(SerializableException msg) {
		DiskCache2.log.error(msg.getMessage(), msg);
	}

	public void onTimedData(UploadEntryMessage[] msgs) {
		try {
			if(msgs==null)
				entry.setNeeded(false, true);
			else if(msgs.length>0) {
				Services2.getHost()
					.getDispatcher()
					.queueUploads(
					  "CheckNeededDispatcher",
					  false, msgs);
			}
		} catch(InvalidFileException e) {
			DiskCache2.log.error(e.getMessage(), e);
		}
	}

	public void save() {
		entry.save();
	}

}
