/*
 * Base for packets carrying a long id, written as 8 bytes by writeId.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class IdPacket {

	/**
	 * Leaves id at zero.
	 */
	protected IdPacket() {
	}

	public IdPacket(long id) {
		this.id = id;
	}

	private long id;
	
	protected void writeId(ByteBuffer buf) {
		buf.putLong(id);
	}

}
