/*
 * Queued task that puts a download job into reactive mode and sets its request limit to one block
 * index, which the job's reactive check then tests.
 */
package app.ui;

class BlockRequestTask implements Task {
	final private DownloadJob2 owner;

	private final int blockIndex;

	BlockRequestTask(DownloadJob2 owner, int blockIndex) {
		this.owner = owner;
		this.blockIndex = blockIndex;
	}

	@Override
	public void perform() {
		owner.getTaskState().enableReactive();
		owner.requestManager.setLimit(blockIndex);
	}
}
