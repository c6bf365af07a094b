package app.ui;

/**
 * Edits an element. An operation registered as operation 239 in PacketFactory5; see OpaqueOperation.
 */
public class EditElementOperation extends OpaqueOperation {

	public EditElementOperation() {
	}

	/**
	 * The edit of a file's content (ManagedFile.notifyEdited, with EDIT_ELEMENT permission),
	 * locking the file as SharePermissionOperation does. The edited content and the two removal
	 * flags are not carried: this client does not know the operation's body (see OpaqueOperation).
	 */
	public EditElementOperation(KeyPair file, Content2 request, boolean removePending, boolean removeUpdate) {
		super(file.getOuterKey(), file.getInnerKey());
	}

	@Override
	public short getType() {
		return 239;
	}
}
