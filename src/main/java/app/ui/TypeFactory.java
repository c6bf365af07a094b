package app.ui;

import java.nio.ByteBuffer;

/** Capable of creating Packets based on the type id. It supports a chain of factories.
 *
 */
public abstract class TypeFactory {

	private TypeFactory next;

	/** Appends a factory to the end of the chain, unless it has the same class as this one.
	 *
	 * @param subFactory
	 */
	public synchronized void appendFactory(TypeFactory subFactory) {
		// The appended factory must not have a chain of its own, or its tail would be lost.
		assert subFactory.next == null;
		// Each node skips its own class, so no factory class appears twice in a chain.
		if(subFactory.getClass() != this.getClass()) {
			if(next == null) {
				next = subFactory;
			}
			else {
				next.appendFactory(subFactory);
			}
		}
	}
	public final Packet lookup(short type) {
		TypeFactory cur = this;
		// The first non-null result wins, so factories earlier in the chain take precedence.
		while(cur != null) {
			Packet ret = cur.createType(type);
			if(ret != null) return ret;
			cur = cur.next;
		}

		// An unknown type still yields a packet, never null.
		return new UnknownPacket(type);
	}

	protected abstract Packet createType(short type);

	/** Looks up the type at the buffer's position and reads the packet.
	 *
	 * @param buffer: source
	 * @return the packet read from the buffer
	 */
	public SerializableException readPacket(ByteBuffer buffer) {
		// The absolute getShort does not move the position, so readFrom still sees the type.
		Packet generic = lookup(buffer.getShort(buffer.position()));
		SerializableException ex;
		if(generic instanceof SerializableException) {
			ex = (SerializableException)generic;
		} else {
			ex = new SerializableException();
		}
		ex.readFrom(buffer);
		return ex;
	}
}
