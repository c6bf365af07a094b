package app.ui;

/**
 * The comments field of a row: shows the number of comments and opens them in the sidebar.
 */
public class CommentsActionItem extends BarItem {

	private final CommentsFacade comments;

	private final ViewItem viewItem;

	public CommentsActionItem(CommentsFacade comments, ViewItem viewItem, int pos) {
		super(pos, ItemField.COMMENTS);
		this.comments = comments;
		this.viewItem = viewItem;
	}

	@Override
	public int getCount() throws ItemException {
		AbstractItemNode entity = viewItem.getEntity();
		return entity == null ? 0 : entity.getCommentCount();
	}

	public void run() {
		try {
			AbstractItemNode entity = viewItem.getEntity();
			if (entity != null) {
				comments.setItem(entity, true);
			}
		} catch (ItemException e) {
			((ItemModel) viewItem.getFacade()).getMainFacade().reportError(new ErrorEvent(e));
		}
	}

	@Override
	protected CellValue createImage() {
		return FileIcons.getCommentIcon(false);
	}
}
