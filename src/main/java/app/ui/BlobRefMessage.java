package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 2 of the Message2 family: a reference from an element to a blob whose content the store
 * knows already. The blob is filed for the signer's key at the given version (see
 * ChangeTracker.buildChange); reason lists the elements the reference is made for, and flags
 * tell which version of them it is (1 current, 2 pending). RequestMessage adds the blob's pieces.
 */
public class BlobRefMessage extends Message2 {

	private NodeList reason;
	private byte flags;

	public BlobRefMessage(BlobId key, Digest2 version, NodeList reason, byte flags, Signature signature) {
		super(new BlobIdData(key, new ConnectionId(signature.getKey(), version)), signature);
		this.reason = reason;
		this.flags = flags;
	}

	public BlobRefMessage(ByteBuffer buff) {
		super(buff);
	}

	@Override
	protected byte getType() {
		return 2;
	}

	@Override
	protected void readFields(ByteBuffer buff) {
		super.readFields(buff);
		this.reason = NodeList.read(buff);
		this.flags = buff.get();
	}

	@Override
	protected void writeFields(ByteBuffer buff) {
		super.writeFields(buff);
		reason.toBytes(buff);
		buff.put(flags);
	}
}
