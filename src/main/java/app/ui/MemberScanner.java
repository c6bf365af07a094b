package app.ui;

import java.util.ArrayList;
import java.util.Collection;

// Collects the members of a chat room and records deleted and linked elements on the owning action
class MemberScanner extends BaseVisitor{
    final MoveAction action;

    MemberScanner( MoveAction action ) {
        this.action = action;
    }

    /**
     * Returns the member ids held in a chat room's member store; any other element, or a room
     * without a store, gives null, so nothing further is collected for it.
     */
    public ArrayList collectMembers( Element2 dest, boolean first) {
        // return all id's in the member store of the chat room
        if(dest instanceof ChatRoom) {
            ChatRoom room = (ChatRoom) dest;
            if(room.getMemberStore() != null) {
                return room.getMemberStore().getTargetKeys(dest.getOwnerKey());
            }
        }
        return null;
    }

    @Override
    public void fail( ElementException e ) {
        if( e instanceof ElementDeletedException ) {
            // removedIds is created lazily, so it stays null until a deleted element is actually
            // reported.
            if(action.removedIds == null) action.removedIds = new ArrayList<ElementKey>();

            action.removedIds.add(e.getObjectId());
        }
    }

    @Override
    public LockMode getLockMode( Element2 current ) {
        // Side effect only: links whose target equals action.targetId are recorded, yet no element
        // is ever locked here.
        if(current instanceof LinkedContact) {
            // remember links that point at the target
            LinkedContact l = (LinkedContact) current;
            if(l.getTarget().equals(action.targetId)) {
                action.addedIds.add(l.key());
            }
        }

        return LockMode.NONE;
    }

    @Override
    public Collection collectLocks(Element2 element, boolean root) {
        return collectMembers(element, root);
    }
}
