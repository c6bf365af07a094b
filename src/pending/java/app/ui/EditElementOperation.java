package app.ui;

/**
 * Edits an element. An operation registered as operation 239 in PacketFactory5; see OpaqueOperation.
 */
public class EditElementOperation extends OpaqueOperation {

	public EditElementOperation() {
	}

	@Override
	public short getType() {
		return 239;
	}
}
