package app.ui;

import java.nio.ByteBuffer;

/**
 * Retryable transaction that drops a key from the owner element's children: a deleted item from
 * the user's folder, or a group whose keys could not be applied from a user.
 */
public class OwnedItemCheck extends Transaction2 {

	private static final int TARGET_ID = -441951604;

	private ElementKey targetId;

	/**
	 * @param owner the element that lists the key; it is locked
	 * @param targetId the key to drop
	 */
	public OwnedItemCheck(Element2 owner, ElementKey targetId) {
		super(owner);
		this.targetId = targetId;
	}

	public OwnedItemCheck() {
	}

	public ElementKey getTargetId() {
		return targetId;
	}

	@Override
	protected boolean isRetryable() {
		return true;
	}

	/**
	 * The key is dropped if the owner still lists it; otherwise nothing changes.
	 */
	@Override
	protected void performWork(ExtrasHolder holder) {
		Element2 owner = holder.getOriginalLocks()[0];
		if (owner instanceof ItemNode) {
			ChildSet children = ((ItemNode) owner).getAccessRights();
			if (children != null && children.contains(targetId)) {
				children.removeChild(targetId);
			}
		}
	}

	@Override
	public short getType() {
		return 237;
	}

	@Override
	public int readBody(ByteBuffer in) {
		int len = super.readBody(in);
		int fields = in.get();
		for (int i = 0; i < fields; i++) {
			int fieldLen = Codec2.readChunkLength(in);
			int fieldTag = in.getInt();
			int offset = in.position();
			if (fieldTag == TARGET_ID) {
				targetId = ElementKey.read(in);
			} else {
				addChunk(in, fieldLen, fieldTag, len);
			}
			skipChunkRemainder(in, offset, fieldLen, fieldTag);
		}
		return len + 1;
	}

	@Override
	public int writeBody(ByteBuffer into) {
		int startSize = super.writeBody(into);
		byte fields = 0;
		int mark = writePlaceholder(into);
		if (targetId != null) {
			fields++;
			int field = writeHeaderPlaceholder(into, TARGET_ID);
			targetId.toBytes(into);
			patchLength(into, field);
		}
		writeLevels(into, fields, mark, startSize);
		return startSize + 1;
	}
}
