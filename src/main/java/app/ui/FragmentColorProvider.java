/*
 * Picks colours for each block of a file in a block view. Stored blocks are blue, dark when they
 * are also in the read cache; the block the selected download job is currently requesting is red;
 * all other blocks are grey. The block that holds the last position gets a black background.
 * update loads the file handle and that position; before it runs, no block counts as stored and
 * none is highlighted.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;

public class FragmentColorProvider {
	private DownloadJob2 jobInProgress;
	private BigLocalFile fileHandle;
	private BigFileContent client;
	private CachedFileContent node;
	private DownloadConfig fp;
	private ColorPalette2 palette;
	
	private int pos = -1;

	public FragmentColorProvider(ColorPalette2 palette, CachedFileContent node,
			BigFileContent client) {
		this.palette = palette;
		this.node = node;
		this.client = client;
		this.fp = client.getBigFileContent().getNode();
	}

	/**
	 * A stored block stays blue even when it is the job's current piece, because the stored check
	 * comes first.
	 */
	public Color getForeground(int piece) {
		if (fileHandle != null && fileHandle.hasBlock(piece)) {
			if (fileHandle.isInReadCache(piece)) {
				return palette.darkBlue;
			}
			return palette.lightBlue;
		}
		else if (jobInProgress != null && jobInProgress.getRequestManager() != null && piece == jobInProgress.getRequestManager().getCurrentPiece()) {
			return palette.red;
		}
		return palette.grey;
	}

	public Color getBackground(int piece) {
		return piece == pos ? palette.black : null;
	}

	void update() {
		this.fileHandle = client.getFileHandle();
		// Converts the last position to a block index: for example, position 10000 with block size
		// 4096 gives block 2. The value -1 stays -1, so no block gets the background.
		this.pos = (node.getLastPosition() == -1) ? -1 : node.getLastPosition() / fp.getBlockSize();
	}

	/**
	 * The number of blocks is reported as the row height.
	 */
	public int getRowHeight() {
		return fp.getNumberOfBlocks();
	}

	public void setSelection(DownloadJob2 job) {
		this.jobInProgress = job;
	}
}
