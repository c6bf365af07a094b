/*
 * Locks along a chain of linked folders that starts at one folder, remembers which children fail
 * permanently, then prunes those children and propagates keys and permissions. collectLocks locks
 * the start folder's simple-type children and, unless its key is a directory type, its target key.
 * Each later visit of that remembered target repeats the step, so the lock set walks the chain hop
 * by hop. fail keeps permanent failures and rethrows the rest, and process strips the kept ids
 * from the folder tree before propagating.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FailureTracker extends BaseVisitor {

    private ElementKey folderId;
    private ElementKey lastId;
    private ElementKey lastItem;
    private ArrayList failedIds;

    @Override
    public LockMode getLockMode(Element2 e) {
        return LockMode.TARGET;
    }

    public FailureTracker(ElementKey folderId) {
        assert (folderId != null);
        this.folderId = folderId;
        this.failedIds = new ArrayList();
    }

    public void process(LinkedFolder folder, ExtrasHolder extraView) throws DefaultError,
            ServiceException2, ElementSecurityException {
        // Only an owner key with type code 11 is resolved as a UserEntity and has its revision
        // bumped.
        if (folder.getOwnerKey().getType() == 11) {
            UserEntity user = (UserEntity) extraView.resolve(new KeyPair(folder.getOwnerKey()));
            user.incrementRevision();
        }
        // With no recorded failures the tree walk is skipped entirely.
        if (failedIds.size() > 0) {
            processChildren(folder, extraView);
        }
        // Key propagation runs both before and after the permission data propagates, each time
        // through a fresh ChainedHandler on the same view and store.
        folder.propagateKeys(new ChainedHandler(extraView, folder.getStore()));
        PermissionPropagator data = folder.getDefinition();
        data.propagate(extraView);
        folder.propagateKeys(new ChainedHandler(extraView, folder.getStore()));
    }

    /**
     * Walks depth first: each simple-type child id that failed is queued for removal, and every
     * other child is resolved as a LinkedFolder under the same owner and walked in turn. For
     * children a and b with b failed, b is removed here and a is descended into. The queued ids
     * are removed in one removeCount call after the loop.
     */
    private void processChildren(LinkedFolder folder, ExtrasHolder extraView) {
        List allItems = folder.getAccessRights().listByTags(TypeCodes.simpleTypes);
        List toRemove = new ArrayList(allItems.size());
        for (Object allItem : allItems) {
            ElementKey id = (ElementKey) allItem;
            if (failedIds.contains(id)) {
                toRemove.add(id);
            } else {
                LinkedFolder child =
                        (LinkedFolder) extraView.resolve(new KeyPair(folder.getOwnerKey(), id));
                processChildren(child, extraView);
            }
        }
        ElementKey[] clean = (ElementKey[]) toRemove.toArray(new ElementKey[0]);
        folder.getAccessRights().removeCount(clean);
    }

    @Override
    public void fail(ElementException e) throws ElementException {
        // Permanent failures are recorded by object id so the walk can continue; any other failure
        // is rethrown.
        if (e.isPermanent()) {
            failedIds.add(e.getObjectId());
        } else {
            throw e;
        }
    }

    @Override
    public Collection collectLocks(Element2 element, boolean isTarget) {
        // Only the visit of the start folder as target begins the chain; other target visits lock
        // nothing.
        if (isTarget && element.key().equals(folderId)) {
            LinkedFolder folder = (LinkedFolder) element;
            CompositeCollection locks = new CompositeCollection();
            locks.addAll(folder.getAccessRights().listByTags(TypeCodes.simpleTypes));
            if (!element.key().matchesAnyType(TypeCodes.directoryTypes)) {
                lastId = element.key();
                lastItem = element.getTargetKey();
                locks.add(lastItem);
            }
            return locks;
        } else if (isTarget) {
            return null;
        } else if (lastItem != null && element.key().equals(lastItem)) {
            if (element.key().matchesAnyType(TypeCodes.directoryTypes)) {
                return null;
            }
            CompositeCollection locks = new CompositeCollection();
            locks.addAll(((LinkedFolder) element).getAccessRights().listByTags(TypeCodes.simpleTypes));
            // The previous hop's key is dropped from this hop's locks, then this element and its
            // target become the new remembered pair.
            locks.remove(lastId);
            lastId = element.key();
            lastItem = element.getTargetKey();
            locks.add(lastItem);
            return locks;
        } else {
            // Any other element is locked only through its simple-type children, and folders yield
            // nothing.
            LinkedFolder folder = (LinkedFolder) element;
            if (folder.isFolder()) {
                return null;
            } else {
                return folder.getAccessRights().listByTags(TypeCodes.simpleTypes);
            }
        }
    }
}
