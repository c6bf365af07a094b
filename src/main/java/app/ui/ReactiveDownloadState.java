/*
 * Job state that adds a reactive flag and gives a reactive job whose remaining time has run out a
 * fixed priority of 6.0. It extends the base serialization by one field.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReactiveDownloadState extends Job2 {
	private boolean reactive;

	public ReactiveDownloadState(long initWaitTime) {
		super(initWaitTime, false);
	}

	@Override
	public double getPriority(long waitTime, long maxDuration) {
		if (getRemainingTime() <= 0 && reactive) {
			return 6.0d;
		}

		return super.getPriority(waitTime, maxDuration);
	}

	public void enableReactive() {
		reactive = true;
	}

	public void disableReactive() {
		reactive = false;
	}

	public boolean isReactive() {
		return reactive;
	}



	@Override
	public String toString() {
		return super.toString() + " (reactive: " + reactive + ")";
	}



	@Override
	public short getType() {
		return 1210;
	}

	public ReactiveDownloadState() {
	}

	@Override
	public int readBody(ByteBuffer bb) {
		int i = super.readBody(bb);
		// A signed count byte gives the number of chunks. Each chunk has a type and a length, and
		// skipChunkRemainder is given the position just after the length.
		int excess = bb.get();
		for (int j = 0; j < excess; ++j) {
			int type = Codec2.readChunkLength(bb);
			int length = bb.getInt();
			int over = bb.position();
			addChunk(bb, type, length, i);
			skipChunkRemainder(bb, over, type, length);
		}
		// Reports one field more than the base, matching writeBody.
		return i + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {
		int i = super.writeBody(bb);
		writeLevels(bb, (byte) 0, writePlaceholder(bb), i);
		return i + 1;
	}

}
