package app.ui;

import java.nio.ByteBuffer;

/**
 * Base for the machine-service packets that say how they travel: one-way packets expect no reply,
 * persistent ones are kept until sent, unreliable ones may be dropped.
 */
public abstract class BasePacket extends BaseAttribute {

	public BasePacket() {
	}

	public BasePacket(ByteBuffer buffer) {
		super(buffer);
	}

	public boolean isOneWay() {
		return false;
	}

	public boolean isPersistent() {
		return false;
	}

	public boolean isReliable() {
		return true;
	}
}
