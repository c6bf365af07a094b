/*
 * Predicate on item nodes; accept may fail with ItemException.
 */
package app.ui;

public interface EntryFilter {
    public boolean accept(AbstractItemNode node) throws ItemException;

}
