package app.ui;

/**
 * The upload context of a plain stream (BlockInputStream without a context): every piece is bound
 * to the default key, the blocks are left as read, and no piece hashes are collected.
 */
public class DefaultUploadContext implements UploadContext {

	public DefaultUploadContext() {
	}

	public Key2 getPieceHash() {
		return Key2.defaultKey;
	}

	public void processBlocks(Block[] blocks) {
	}

	public PieceHasher createPieceHasher() {
		return null;
	}
}
