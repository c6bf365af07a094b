package app.ui;

/**
 * Confirms a pending page entry of a relation for its owner (see PendingCallback). An operation registered as operation 187 in PacketFactory5; see OpaqueOperation.
 */
public class ConfirmTransaction extends OpaqueOperation {

	public ConfirmTransaction() {
	}

	public ConfirmTransaction(ElementKey owner, PageEntry entry) {
		super(owner, entry.key());
	}

	@Override
	public short getType() {
		return 187;
	}
}
