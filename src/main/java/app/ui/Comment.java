package app.ui;

/**
 * The client's handle on a comment (a Range element, key type 29) on an item.
 */
public class Comment extends AbstractItemNode {

	public Comment(KeyPair ref) {
		super(ref);
	}

	/**
	 * The comment element; it must be loaded.
	 */
	protected Range getRange() throws ItemException {
		Element2 element = getElement();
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
		return author != null && author.equals(Services2.getManager().getCurrentUser());
	}

	/**
	 * Removes the comment the way items are removed.
	 */
	public void delete() {
		moveToTrashNow();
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
