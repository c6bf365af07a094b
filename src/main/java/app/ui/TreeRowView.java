package app.ui;

/**
 * The view side of a tree row (a TreeNode): whether it is shown open, its heading (the node's
 * name), a request to show it anew, and the content view it belongs to.
 */
public interface TreeRowView {

    boolean isExpanded();

    String getName();

    void update();

    GroupTreeView getFacade();
}
