package app.ui;

/**
 * Collects the hash of each piece read for an upload and derives from them the root hash of the
 * whole content and the hashes listed in its block range.
 */
public interface PieceHasher {

	/** Adds the hash of the next piece, in read order. */
	void addPieceHash(Key2 pieceHash);

	/** The hash over all pieces added so far. */
	Key2 getRootHash();

	/** The piece hashes in read order, as listed in a block range. */
	PieceId[] buildPieceIndexes();
}
