/*
 * Group of recent-item links that can also open as a view of its own: getFileItem builds a full
 * UserRecentsContext for the owner's shortcut target and file source, and sorting is turned off.
 */
package app.ui;

import java.util.List;

/**
 * A folder group containing the recently viewed files.
 *
 */
class RecentlyViewedContext extends FileGroup {

    final AbstractRecentsContext owner;

    RecentlyViewedContext(AbstractRecentsContext owner, String caption, List recents, boolean invisible) {
        super(caption, recents, invisible);
        this.owner = owner;
    }

    @Override
    public boolean hasView() {
        return true;
    }

    @Override
    public FolderSource getFileItem() throws ItemException {
        // The target is cast to SecuredEntry, and the new context submits its own recents request.
        return new UserRecentsContext((SecuredEntry) this.owner.getShortcutTarget(), this.owner.getFileSource());
    }

    @Override
    public boolean isSortable() {
        return false;
    }
}
