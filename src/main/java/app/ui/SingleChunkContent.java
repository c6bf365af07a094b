/*
 * Type-2 sized content for data held in a single chunk, adding no fields beyond SizedContent. The
 * key-and-size constructor only logs a warning at a size of 300000 or more, while the constructor
 * taking an ElementKey asserts that the size is below that.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleChunkContent extends SizedContent {

	private static final Logger log = LoggerFactory.getLogger(SingleChunkContent.class);

	public SingleChunkContent(Key key, long size) {
		super(key, size);
		if(getSize() >= 300000) {
			log.warn("Found large OneChunkContent " + getKey() + " of size " + getSize());
		}
	}

	public SingleChunkContent(ByteBuffer buffer) {
		super(buffer);
	}

	public SingleChunkContent(Key key, ElementKey elementKey, long size, boolean marked) {
		super(key, elementKey, size, marked);
		assert getSize() < 300000: getKey() + ", " + getSize();
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
	}

	@Override
	public byte getType() {
		return 2;
	}

	public static SingleChunkContent read(ByteBuffer buffer) {
		return (SingleChunkContent) Content2.fromBuffer(buffer);
	}

}
