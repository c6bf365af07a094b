/*
 * Message with type tag 1 that extends the blob reference message with a block range and a key
 * pair, written after the parent's fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RequestMessage extends BlobRefMessage {

	private BlockRange peer;
	private KeyPair options;

	public RequestMessage(BlobIdData header, final KeyPair options, final BlockRange peer, NodeList reason, byte flags, Signature signature) {
		// Splits the header into its blob id and the digest of its connection id; the signature's
		// key must match that connection's key.
		this(header.getBlobId(),peer,options,header.getConnectionId().getDigest(),reason,flags, signature);
		assert(signature.getKey().equals(header.getConnectionId().getKey()));
	}

	
	public RequestMessage(BlobId key, final BlockRange peer, final KeyPair options, final Digest2 version, NodeList reason, byte flags, Signature signature) {
		super(key, version, reason, flags, signature);
		this.peer = peer;
		// A null key pair becomes KeyPair.EMPTY, so writeFields always has something to write.
		this.options = options==null? KeyPair.EMPTY:options;
		assert(peer != null);
	}

	public RequestMessage(ByteBuffer buff) {
		super(buff);
	}

	
	@Override
	protected byte getType() {
		return 1;
	}

	@Override
	protected void readFields(ByteBuffer buff) {
		super.readFields(buff);
		this.peer = BlockRange.read(buff);
		this.options = KeyPair.read(buff);
	}
	
	@Override
	protected void writeFields(ByteBuffer buff) {
		super.writeFields(buff);
		peer.toBytes(buff);
		options.toBytes(buff);
	}





	/** The range of the newly stored blob, with its pieces and piece keys. */
	public BlockRange getRange() {
		return peer;
	}
}
