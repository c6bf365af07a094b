package app.ui;

/**
 * The SourceProvider of the elements of the account's own store, backed by its blob store.
 */
public class SourceHolder implements SourceProvider {

	private final IdGenerator blobStore;

	public SourceHolder(IdGenerator blobStore) {
		this.blobStore = blobStore;
	}

	public IdGenerator getBlobStore() {
		return blobStore;
	}
}
