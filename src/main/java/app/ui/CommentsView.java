package app.ui;

/**
 * CommentsFacade calls updateVisibility when the sidebar is shown or hidden and updateComments after a
 * comment change.
 */
public interface CommentsView extends ControlListener2 {
	void updateVisibility();
	void updateComments();
}
