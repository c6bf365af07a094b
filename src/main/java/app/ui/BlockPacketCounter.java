/*
 * Counts arrivals per line index and reports each line to the listener once, when its count first
 * reaches the threshold. Completion queries and the completed-lines bit field use that same
 * threshold.
 */
package app.ui;

public class BlockPacketCounter {

	private int[] counts;
	private LineStatusListener listener;
	private int threshold;

	public BlockPacketCounter(LineStatusListener listener, int totalBlocks, int resolveThreshold) {
		assert(resolveThreshold > 0);
		this.counts = new int[totalBlocks];
		this.threshold = resolveThreshold;
		
		this.listener = listener;
	}

	/**
	 * Counts the 16 consecutive lines of a block, stopping at the end of the array; block 2 covers
	 * indices 32 to 47.
	 */
	public void countBlock(int block) {
		int start = 16*block;
		int end = start + 16;
		for(int i = start; i < end && i < counts.length; i++ ) {
			countPacket(i, false);
		}
	}

	protected void countPacket(int i, boolean resend) {
		counts[i]++;
		// The test is equality, not >=, so the listener fires once per line even when more copies
		// arrive later.
		if(counts[i] == threshold) {
			listener.onLineComplete(i, resend);
		} else {
			int count = counts[i];
		}
	}

	public boolean isBlockComplete(int i) {
		if(counts[i]  >= threshold) {
			return true;
		} else {
			return false;
		}
	}

	public BitField getCompleteBlocks() {
		BitField ret = new BitField(counts.length);
		for(int i = 0; i < counts.length; i++) {
			if(counts[i] >= threshold) {
				ret.set(i);
			}
		}
		return ret;
	}

	public String getInfo() {
		String s = "BlockPacketCounter: ";
		// Prints about 100 sample entries: 1000 lines give a step of 10, and fewer than 200 give a
		// step of 1.
		int step = Math.max(1, counts.length / 100);
		for(int i = 0; i < counts.length; i+=step) {
			s += i +": "+  counts[i] + ", ";
		}
		return s;
	}
}
