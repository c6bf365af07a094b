/*
 * Stores the arguments of a LocalSearchContext so the search can be rebuilt later. getItem
 * constructs a fresh context, which starts a new search, and returns null when construction throws
 * AccessDeniedException.
 */
package app.ui;

public class LocalSearchContextCopy extends ViewSnapshotBase {

	private final String query;
	private final byte type;
	private final Perspective location;
	private final ElementKey[] targets;

	protected LocalSearchContextCopy(String title, String query,
			Perspective location, byte type, ElementKey[] targets) {
		super(title);

		this.query = query;
		this.type = type;
		this.location = location;
		this.targets = targets;
	}

	public Perspective getFileSource() {
		return location;
	}

	public FolderSource getItem() {
		try {
			return new LocalSearchContext(query, location, type, targets);
		} catch (AccessDeniedException e) {
			return null;
		}
	}
}
