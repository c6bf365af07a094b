/*
 * Trash selector for CopyTransaction: it returns no locks until it sees the source element
 * deleted, then gives ChildSelector's locks, and the flag stays set for every later call.
 */
package app.ui;

import java.util.Collection;

/**
 * Gives access to trash for restoration purposes.
 */
class DeletedFilter extends ChildSelector {
    boolean deleted = false;
    final CopyTransaction owner;
    private final FileElement source;

    DeletedFilter(CopyTransaction owner, FileElement source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public Collection collectLocks(Element2 element, boolean exclusive) {
        if (element.key().equals(source.key()) && ((FileElement) element).isDeleted())
            deleted = true;
        return deleted ? super.collectLocks(element, exclusive) : null;
    }
}
