package app.ui;

/**
 * A FileNodeItem that also keeps a reference to the CommentItem it displays.
 */
class CommentItemModel extends FileNodeItem {
    final CommentItem owner;

    CommentItemModel(CommentItem owner, NavigationController facade) {
		super(facade);
        this.owner = owner;
    }
}
