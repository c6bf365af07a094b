package app.ui;

/**
 * Collects the hash of each piece read for an upload and derives from them the root hash of the
 * whole content and the piece keys listed in its block range.
 */
public interface PieceHasher {

	/** Adds the hash of the next piece, in read order: the key its blocks are bound to. */
	void addPieceHash(Key2 pieceHash);

	/** The hash over all pieces added so far: the content's key. */
	Key2 getRootHash();

	/** The piece hashes in read order, each encrypted with the root hash, as listed in a block range. */
	KeyMessage[] buildPieceIndexes();
}
