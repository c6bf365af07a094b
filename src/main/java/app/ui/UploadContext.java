package app.ui;

/**
 * How the blocks of an upload are prepared (BlockInputStream, StorageContext): the key each
 * piece's blocks are bound to, a step over the raw blocks of each piece, and the hasher that
 * collects the pieces' hashes (or none).
 */
public interface UploadContext {

	/** The key the blocks of the current piece are bound to (Block.withHash). */
	Key2 getPieceHash();

	/** Called with the raw blocks of each piece before they are bound to the key. */
	void processBlocks(Block[] blocks);

	/** @return the hasher that gets each piece's key, or null for none */
	PieceHasher createPieceHasher();
}
