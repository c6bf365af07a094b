package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Lock handler of a member removal that keeps a folder's related objects, the sync infos linked
 * to it (type 30 keys in its access rights, see LinkedFolder.getRefs), in order: they are locked
 * with the folder, and execute drops the links whose element is permanently gone.
 */
public class RelatedObjectSelector extends BaseVisitor {

    private static final byte SYNC_INFO_TYPE = 30;

    private final ElementKey folderId;
    private final ArrayList missingIds = new ArrayList();

    public RelatedObjectSelector(ElementKey folderId) {
        assert (folderId != null);
        this.folderId = folderId;
    }

    @Override
    public Collection collectLocks(Element2 element, boolean isTarget) {
        // Only the folder itself brings its sync infos along.
        if (isTarget && element.key().equals(folderId)) {
            return ((LinkedFolder) element).getAccessRights().listByTags(SYNC_INFO_TYPE);
        }
        return null;
    }

    @Override
    public void fail(ElementException e) throws ElementException {
        // A related object that is permanently gone is only remembered; anything else fails.
        if (e.isPermanent()) {
            missingIds.add(e.getObjectId());
        } else {
            throw e;
        }
    }

    /**
     * Removes the links to the missing related objects from the folder; running it again changes
     * nothing more.
     */
    public void execute(LinkedFolder folder, ExtrasHolder extras) {
        if (missingIds.isEmpty() || !folder.getElementKey().equals(folderId)) {
            return;
        }
        ElementKey[] stale = (ElementKey[]) missingIds.toArray(new ElementKey[missingIds.size()]);
        if (folder.getAccessRights().removeCount(stale) > 0) {
            folder.markDirty();
        }
    }
}
