/*
 * Entry filter that accepts every node not marked as blocked.
 */
package app.ui;

public class NotBlockedFilter implements EntryFilter {

    public boolean accept(AbstractItemNode node) throws ItemException {
        return !node.isBlocked();
    }
}
