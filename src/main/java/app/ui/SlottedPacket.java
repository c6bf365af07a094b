package app.ui;

/**
 * Enforces using an array for slots
 */
public abstract class SlottedPacket extends IdPacket {
	
	public SlottedPacket(EntryBlock[] slots, long id) {
		super(id);
		assert slots != null;
		
		for (int i = 0; i < 5; i++) {
			assert slots[i] != null;
		}
		this.slots = slots;
	}

	/**
	 * Returns the block in the specified slot.
	 */
	public EntryBlock getSlot(byte i) {
		return slots[i];
	}
	
	protected EntryBlock[] slots = new EntryBlock[5];

}
