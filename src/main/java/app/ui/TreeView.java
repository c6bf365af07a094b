package app.ui;

/**
 * The details (table) view of the content area, the counterpart of the thumbnail view
 * (PhotoListView); the content model shows its items in one of the two.
 */
public interface TreeView extends ControlListener2 {
	void enablePrevious();
}
