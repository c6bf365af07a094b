/*
 * Holds a path delivered through onEntry for one item node. awaitPath returns the path if it has
 * arrived; if not, it throws and records the request, so that a later onEntry publishes a
 * PATH_ARRIVED event for the node.
 */
package app.ui;

final class PathCallback implements ElementListener {
    private Path path;

    private boolean awaitingPath;

    final AbstractItemNode node;

    PathCallback(AbstractItemNode parent) {
        node = parent;
    }

    public void onError(ElementException error) {
    }

    public synchronized Path awaitPath() throws ItemException {
        if (path == null) {
            awaitingPath = true;
            // The flag is set before throwing, so a late arrival is announced.
            throw new ItemException("Path not ready");
        } else {
            return path;
        }
    }

    public synchronized void onEntry(Path path) {
        this.path = path;

        // Someone asked before the path arrived, so post an event
        if (awaitingPath) {
            try {
              Undeclared.mayThrow(ItemException.class);
                Services2.getManager().getListeners().publish(node.getItemNode(), path, EventType.PATH_ARRIVED);
            } catch (ItemException e) {
            }
        }
    }
}
