package app.ui;

/**
 * CommentsFacade calls refresh8 when the sidebar is shown or hidden and updateComments after a
 * comment change.
 */
public interface CommentsView extends ControlListener2 {
	void refresh8();
	void updateComments();
}
