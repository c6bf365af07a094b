/*
 * Content2 that appends a long size after the common header. The key-and-size constructor goes
 * through the protected base constructor (flags 0, no ElementKey), which is why setKey may be
 * called there.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class SizedContent extends Content2 {

	private long size;

	public SizedContent(Key key, long size) {
		this.size = size;
		setKey(key);
	}

	public SizedContent(ByteBuffer buffer) {
		super(buffer);
		size = buffer.getLong();
	}

	public SizedContent(Key key, ElementKey elementKey, long size, boolean marked) {
		super(key, elementKey, marked);
		this.size = size;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		buffer.putLong(size);
	}

	@Override
	public long getSize() {
		return size;
	}

}
