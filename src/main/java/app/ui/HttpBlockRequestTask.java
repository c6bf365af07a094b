/*
 * Queued task that puts an HTTP download into reactive mode and makes its downloader skip to the
 * given block.
 */
package app.ui;

class HttpBlockRequestTask implements Task {
	final private HttpDownloadJob owner;

	private final int blockIndex;

	HttpBlockRequestTask(HttpDownloadJob owner, int blockIndex) {
		this.owner = owner;
		this.blockIndex = blockIndex;
	}

	@Override
	public void perform() {
		owner.getTaskState().enableReactive();
		owner.downloader.skipToBlock(blockIndex);
	}
}
