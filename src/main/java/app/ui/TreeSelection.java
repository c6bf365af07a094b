/*
 * Get and set access to the currently selected tree node; FolderTree implements it.
 */
package app.ui;

public abstract interface TreeSelection {
    public abstract TreeNode2 getSelectedNode();

    public abstract void setSelectedNode(TreeNode2 node);
}
