package app.ui;

/**
 * The details (table) view of the content area; like the thumbnail view it is a PhotoListView,
 * as which the content model's tasks (refresh, reload, selection, search focus) drive either.
 */
public interface TreeView extends PhotoListView {
	void enablePrevious();
}
