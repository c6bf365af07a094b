/*
 * Receives replies to the block reset sent by DownloadJob2. It ignores the reply and local I/O
 * errors, and logs remote errors through the job's logger.
 */
package app.ui;

class DownloadListener2 implements ShortArrayVisitor {
	final private DownloadJob2 owner;

	DownloadListener2(DownloadJob2 owner) {
		this.owner = owner;
	}

	@Override
	public void visitShortArray() {
	}

	@Override
	public void onError(ChainedIOException exception) {
	}

	@Override
	public void onRemoteError(SerializableException exception) {
		DownloadJob2.log.error("", exception);
	}
}
