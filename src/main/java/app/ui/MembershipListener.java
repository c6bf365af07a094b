/*
 * Decides how much of the tree view to refresh when items update or change. Both callbacks compare
 * the changed provider's root folder with the tree's shortcut target. A match, a link or the same
 * owner triggers a general event or a queued refresh of one item; unrelated changes are ignored.
 * ItemExceptions are swallowed, and an interrupt restores the thread's interrupt flag.
 */
package app.ui;

/**
 * Reagiert auf Änderungen im Mitgliedsverzeichnis.
 * 
 */
class MembershipListener implements StatusListener2 {
    final GroupTreeView treeView;

    MembershipListener(GroupTreeView treeView) {
        this.treeView = treeView;
    }

    /**
     * A full refresh through onEvent(null, GENERAL) happens when the root is the target, is linked
     * to it, or shares its owner info; otherwise nothing happens.
     */
    public void onItemUpdated(LocationProvider changed_node) {
        try {
            Folder2 selectedNode = treeView.groupData.getShortcutTarget();
            if (selectedNode == null) {
                return;
            }

            RemoteFolder changed_node_parent = changed_node.getRoot();

            if (selectedNode.equals(changed_node_parent) || selectedNode.isLinkedTo(changed_node_parent)) {
                treeView.onEvent(null, EventType.GENERAL);
                return;
            }

            if (selectedNode.getOwnerInfo().equals(changed_node_parent.getOwnerInfo())) {
                treeView.onEvent(null, EventType.GENERAL);
                return;
            }

        } catch (ItemException e) {
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
        }
    }

    public void onItemChanged(String relative_path, LocationProvider provider) {
        try {
            Folder2 selected_node = treeView.groupData.getShortcutTarget();
            if (selected_node == null) {
                return;
            }

            RemoteFolder source_node = provider.getRoot();

            // An empty relative path with the same owner means the root itself changed, so only
            // that root is queued.
            if (selected_node.getOwnerInfo().equals(source_node.getOwnerInfo()) && "".equals(relative_path)) {
                treeView.queueRefresh(new WrappedItem(source_node));
                return;
            }

            // Ist das Verzeichnis ein Unterverzeichnis?
            int ptr = relative_path.lastIndexOf('/');
            // For "a/b/c.jpg", ptr is 3 and ptr2 is 1, so "b" is compared with the target's name
            // and "c.jpg" is looked up. For "b/c.jpg", ptr2 is -1 and the segment is still "b".
            if (ptr > 0) {
                int ptr2 = relative_path.lastIndexOf('/', ptr - 1);

                // Betrifft die Änderung das ausgewählte Verzeichnis?
                if (relative_path.substring(ptr2 + 1, ptr).equals(selected_node.getNameString())) {
                    if (selected_node.equals(source_node) || selected_node.isLinkedTo(source_node)) {
                        String filename = relative_path.substring(ptr + 1);

                        try {
                            AbstractItemNode node = selected_node.getChild(Name.of(filename));
                            treeView.queueRefresh(new WrappedItem(node));
                            return;
                        } catch (ItemConflictException e) {
                            // If the child cannot be resolved, the code falls back to a general
                            // refresh.
                            treeView.onEvent(null, EventType.GENERAL);
                            return;

                        } catch (InvalidFileNameException e) {
                            treeView.onEvent(null, EventType.GENERAL);
                            return;

                        }
                    }
                }
                // A nested path whose parent segment or root does not match the target ends here
                // with no refresh.
                return;
            }

            // A path with no slash after position zero is taken as a direct child name of the
            // target; lookup failures are ignored.
            try {
                AbstractItemNode changed_obj = selected_node.getChild(Name.of(relative_path));
                treeView.queueRefresh(new WrappedItem(changed_obj));
                return;

            } catch (ItemConflictException e) {
            } catch (InvalidFileNameException e) {
            }

        } catch (ItemException e) {
        } catch (InterruptedException e1) {
            Thread.currentThread().interrupt();
        }
    }

    public void onAllUpdated() {
    }
}
