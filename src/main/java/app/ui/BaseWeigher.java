package app.ui;

/**
 * An entry hasher that takes a number carried in the key bytes as the key's hash: a
 * {@link FragmentDatabase} built with one files each entry under that number, so its index keys
 * are those numbers (a chunk store's index keys are its chunk ids).
 */
public abstract class BaseWeigher extends EntryHasher {
	/** The number the key bytes carry. */
	public abstract int weigh(byte[] value);

	@Override
	public int hashBytes(byte[] key) {
		return weigh(key);
	}
}
