package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's handle on a comment (a Range element, key type 29) on an item.
 */
public class Comment extends AbstractItemNode {

	private static final Logger log = LoggerFactory.getLogger(Comment.class);

	/** The item the comment was made on (AbstractItemNode.getCommentAt), null until it is known. */
	private AbstractItemNode item;

	public Comment(KeyPair ref) {
		super(ref);
	}

	/**
	 * The comment element; it must be loaded.
	 */
	protected Range getRange() throws ItemException {
		// not through getElement, which casts to an ItemNode (AbstractItemNode): the cached
		// element, else the store's, as SyncElement.getElement has it
		Resolver resolver = getResolver();
		Element2 element;
		try {
			element = resolver.loadCached(getRef());
		} catch (ElementNotInCacheException e) {
			element = resolver.fetch(null, getRef());
		}
		if (!(element instanceof Range)) {
			throw new ItemException("not a comment: " + getRef());
		}
		return (Range) element;
	}

	/**
	 * The user who wrote the comment.
	 */
	public RemoteUser getAuthor() throws ItemException {
		return (RemoteUser) ItemManager.getInstance().getItemRef(new KeyPair(getRange().getOwnerId()));
	}

	/**
	 * When the comment was written.
	 */
	public long getDate() throws ItemException {
		return getRange().getTime();
	}

	/**
	 * The comment's text (it may hold HTML markup).
	 */
	public String getContent() throws ItemException {
		return getRange().getContent();
	}

	@Override
	public String getContent(long charLimit) throws ItemException {
		String text = getContent();
		if (text == null || text.length() <= charLimit) {
			return text;
		}
		return text.substring(0, (int) charLimit);
	}

	/**
	 * Whether the signed-in user wrote the comment.
	 */
	public boolean isOwnedByUser() throws ItemException {
		ElementKey author = getRange().getOwnerId();
		return author != null && author.equals(Services2.getConfig().getUserId());
	}

	void setItem(AbstractItemNode item) {
		this.item = item;
	}

	/**
	 * Deletes the comment: its key leaves the item it was made on (ValueAction).
	 */
	public void delete() {
		try {
			if (item == null) {
				throw new ItemException("no item known for comment " + getRef());
			}
			new ValueAction(item.getItemNode(), getRange()).watch();
		} catch (ItemException e) {
			log.warn("Could not delete comment " + getRef(), e);
		}
	}

	/**
	 * Comments have no file type.
	 */
	@Override
	public byte getKind() {
		return 0;
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public boolean canOpen() {
		return false;
	}

	/**
	 * A comment has no content to download.
	 */
	@Override
	public ReadStream loadData(TransferProgressListener listener, long sizeLimit) throws UnavailableException {
		throw new UnavailableException();
	}
}
