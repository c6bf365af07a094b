/*
 * Removes a file's inner key from the access rights of the locked holders and from the current
 * network config's handlers. Which holders are locked depends on the type of the file's target
 * key. The operation can be retried and adds no serialized fields of its own.
 */
package app.ui;

/**
 * Removes a file's key from the access rights of the locked holders.
 */
public class RemoveKeysOp extends Transaction2 {

	private KeyPair targetKey;

	public RemoveKeysOp(FileRecord file) throws NotLoggedInException {
		super(file.getOwnerKey(), keysFor(file));
		this.targetKey = file.getRef();
	}

	private static ElementKey[] keysFor(FileRecord file) {
		ElementKey key = file.getTargetKey();
		// Example: a target of type 1 locks only that target; any other type locks the owner
		// first, then the target.
		if (key.getType() == 1)
			return new ElementKey[] { key };
		else
			return new ElementKey[] { file.getOwnerKey(), key };
	}

	@Override
	protected boolean isRetryable() {
		return true;
	}

	@Override
	protected void performWork(ExtrasHolder kj) {
		Element2[] locks = kj.getOriginalLocks();
		// The first lock is cast to ChatRoom in both layouts: the target itself in the one-key
		// case, the owner in the two-key case.
		ChatRoom account = (ChatRoom) locks[0];
		// Only the two-key layout has a folder to clean at locks[1].
		if (locks.length > 1) {
			LinkedFolder folder = (LinkedFolder) kj.getOriginalLocks()[1];
			folder.getAccessRights().removeChild(targetKey.getInnerKey());
		}
		account.getAccessRights().removeChild(targetKey.getInnerKey());
		// The key is also removed from the current network's config handlers.
		DataApplication.currentNetwork().getConfig().removeHandler(targetKey.getInnerKey());
	}

	@Override
	public ElementKey[] getExtraKeys() {
		// The file's inner key is reported as an extra key.
		return new ElementKey[] { targetKey.getInnerKey() };
	}

	@Override
	public short getType() {
		// Type code that identifies this operation's messages.
		return 229;
	}

	public RemoveKeysOp() {
		super();
	}

	@Override
	public int writeBody(java.nio.ByteBuffer buf) {
		int position = super.writeBody(buf);

		int fieldCount = 0;
		int fieldStart = writePlaceholder(buf);

		byte header = (byte) fieldCount;
		writeLevels(buf, header, fieldStart, position);
		return position + 1;
	}

	@Override
	public int readBody(java.nio.ByteBuffer buf) {
		int position = super.readBody(buf);
		byte header = buf.get();
		for (int i = 0; i < header; i++) {
			int name = Codec2.readChunkLength(buf);
			int value = buf.getInt();
			int pos = buf.position();
			switch (value) {
			default:
				addChunk(buf, name, value, position);
			}
			skipChunkRemainder(buf, pos, name, value);
		}
		return position + 1;
	}

}
