package app.ui;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The upload context of a plain stream (BlockInputStream without a context). Each piece's blocks
 * are bound to the piece's hash, the SHA-256 hash of its plain blocks (so equal pieces are stored
 * once); the hasher makes the content's key from the piece hashes and lists each piece hash
 * encrypted with that key (see BlockRange.getGroupKey).
 */
public class DefaultUploadContext implements UploadContext {

	private Key2 pieceHash = Key2.defaultKey;

	public DefaultUploadContext() {
	}

	public Key2 getPieceHash() {
		return pieceHash;
	}

	public void processBlocks(Block[] blocks) {
		MessageDigest digest = sha256();
		for (Block block : blocks) {
			digest.update(block.getRawData());
		}
		pieceHash = Key2.fromBytes(digest.digest());
	}

	public PieceHasher createPieceHasher() {
		return new Hasher();
	}

	static MessageDigest sha256() {
		try {
			return MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Root hash: the SHA-256 hash of the piece hashes in read order. */
	static final class Hasher implements PieceHasher {
		private final java.util.ArrayList<Key2> pieces = new java.util.ArrayList<Key2>();

		public void addPieceHash(Key2 pieceHash) {
			pieces.add(pieceHash);
		}

		public Key2 getRootHash() {
			MessageDigest digest = sha256();
			for (Key2 piece : pieces) {
				digest.update(piece.getKeyBytes());
			}
			return Key2.fromBytes(digest.digest());
		}

		public KeyMessage[] buildPieceIndexes() {
			Key2 root = getRootHash();
			KeyMessage[] keys = new KeyMessage[pieces.size()];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = new KeyMessage(root, pieces.get(i));
			}
			return keys;
		}
	}
}
