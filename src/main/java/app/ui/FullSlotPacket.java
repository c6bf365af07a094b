/*
 * Packet of seven slot lists, an id and an enabled flag. The wire layout is seven slot records,
 * the id as an 8-byte long, then one byte that is 1 for enabled and 0 otherwise. read consumes
 * exactly that order and expects all seven slots to be present.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Packet carrying seven slots, an id and an enabled flag.
 */
public class FullSlotPacket extends SlottedPacket {

	private final boolean enabled;

	public FullSlotPacket(FlaggedItemList2[] slots, long id, boolean enabled) {
		super(slots, id);
		this.enabled = enabled;
	}

	/**
	 * Creates a packet whose slots are all empty.
	 */
	public FullSlotPacket() {
		// Default instance: seven empty slot lists, id zero, disabled.
		super(createDefaultSlots(), 0);
		enabled = false;
	}
	
	private static FlaggedItemList2[] createDefaultSlots() {
		FlaggedItemList2[] slots = new FlaggedItemList2[7];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = new FlaggedItemList2(new ScoredItem[0], true, 0, false, false);		
		}
		return slots;
	}

	public void toBytes(ByteBuffer buf) {
		for (int i = 0; i < 7; i++) {
			// A null slot still writes an empty header, so read always finds seven slot records.
			if (slots[i] == null) {
				FlaggedItemList2.writeEmptyHeader(buf);
			} else {
				slots[i].toBytes(buf);
			}
		}
		writeId(buf);
		if (enabled) {
			buf.put((byte) 1);
		} else {
			buf.put((byte) 0);
		}
	}

	public static FullSlotPacket read(ByteBuffer buf) {
		FlaggedItemList2[] slots = new FlaggedItemList2[7];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = FlaggedItemList2.read(buf);
		}
		long id = buf.getLong();
		// Any byte other than exactly 1 decodes as disabled.
		boolean enabled = buf.get() == 1;
		return new FullSlotPacket(slots, id, enabled);
	}

}
