/*
 * Chooses what to lock for one member key, and moves that member's pages onto a new group key.
 * findItems, used by collectLocks, locks the last page of the member's page list on any group
 * element. Outside the target step it locks the first id of a key chain that is not first, and
 * otherwise nothing. applyEdit advances the group key, rebuilds the engine's keys, then rekeys and
 * verifies the member's pages. Failures are rethrown unchanged.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

public class ChildFinder extends BaseVisitor {

    private ElementKey item;

    public ChildFinder(ElementKey item) {
        this.item = item;
    }

    @Override
    public LockMode getLockMode(Element2 element) {
        return LockMode.TARGET;
    }

    /**
     * The group check comes before the target check, so a group element yields its member's last
     * page whether or not it is the target.
     */
    public ArrayList findItems(Element2 element, boolean isTarget) {
        if (element instanceof GroupElement) {
            GroupElement folder = (GroupElement) element;
            GroupMember fEntry = folder.getEngine().getMember(item);
            ArrayList ids = new ArrayList();
            ids.add(fEntry.getPageList().getLastPage());
            return ids;
        }
        if (isTarget) {
            return null;
        }
        if (element instanceof KeyChain) {
            KeyChain keyChain = (KeyChain) element;
            // A chain that reports itself first contributes no lock.
            if (keyChain.isFirst()) {
                return null;
            }
            ArrayList ids = new ArrayList();
            ids.add(keyChain.getFirstId());
            return ids;
        }
        return null;
    }

    @Override
    public void fail(ElementException e) throws ElementException {
        throw e;
    }

    public void applyEdit(GroupElement folder, ExtrasHolder extrasView) throws DefaultError,
            ServiceException2, ElementSecurityException {
        // The next key is stored on the folder data and the engine is rebuilt before the member's
        // pages are rekeyed and verified against it.
        try {
            Key2 parentKey = folder.ensureKey();
            Key2 nextKey = parentKey.nextKey();
            folder.getFolderData().setFolderKey(nextKey);
            folder.getEngine().rebuildKeys(parentKey, nextKey);
            GroupMember fEntry = folder.getEngine().getMember(item);
            fEntry.getPageList().rekeyPages(extrasView, folder.key(), nextKey);
            fEntry.getPageList().verifyPages(new ChainedHandler(extrasView, folder.getStore()), folder.key(), nextKey);
        } catch (ProtocolException3 ex) {
            throw new ServiceException2(ex);
        }
    }

    @Override
    public Collection collectLocks(Element2 element, boolean isTarget) {
        return findItems(element, isTarget);
    }
}
