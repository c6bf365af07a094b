package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Locks a folder and posts it to a chat room.
 * 
 */
public class LinkFolderHandler extends BaseVisitor {

    private final ElementKey targetFolder;

    /**
     * Set by isTargetItem when an existing LinkedContact for the folder is seen; null makes open
     * create a new link.
     */
    private ElementKey linkedId;

    /**
     * May be null; cleared when it equals the existing link key.
     */
    private ElementKey sharedId;

    /**
     * Set only by a non-permanent failure on sharedId; reset to null with sharedId.
     */
    private ElementKey[] targetIds;

    /**
     * Public key of the last UserEntity passed through getLockMode.
     */
    private PublicKey keyHolder;

    /**
     * Posts a container item to a chat room.
     * 
     * @param target
     *            Folder to lock and post.
     * @param permissionsRef
     *            Shared permissions to attach, may be <code>null</code>.
     */
    public LinkFolderHandler(final ElementKey target, final ElementKey permissionsRef) {
        this.targetFolder = target;
        this.sharedId = permissionsRef;
    }

    @Override
    public Collection collectLocks(final Element2 target, final boolean addTargetLock) {
        if (target instanceof ChatRoom) {
            final ChatRoom chatRoom = (ChatRoom) target;
            final KeyedRecord[] participants = chatRoom.getEndpoints(chatRoom.getOwnerKey());
            final ArrayList result = new ArrayList();
            for (int i = 0; i < participants.length; i++) {
            	final KeyedRecord keyedRecord = participants[i];
                if (keyedRecord.getKey().getType() == 6) {
                    result.add(keyedRecord.getKey());
                }
            }

            // we add the folder as the object to attach.
            result.add(targetFolder);

            if (sharedId != null) {
                result.add(sharedId);
            }

            return result;
        }
        return null;
    }

    public ElementKey[] getTargetIds() {
        return targetIds;
    }

    @Override
    public void fail(final ElementException e) throws ElementException {
        // Failures on sharedId never propagate, and transient ones record it in targetIds. Other
        // failures propagate if transient or on the folder.
        if (e.getObjectId().equals(sharedId)) {
            if (!e.isPermanent())
                targetIds = new ElementKey[] { sharedId };
        } else if (!e.isPermanent() || e.getObjectId().equals(targetFolder))
            throw e;
    }

    @Override
    public ElementKey mergeKey(final ElementKey old, final ElementKey newKey) {
        // A new key equal to the folder maps to the folder; every other new key keeps the old one.
        if (newKey.equals(targetFolder))
            return targetFolder;

        return old;
    }

    @Override
    public LockMode getLockMode(final Element2 item) {
        // isTargetItem records linkedId and keyHolder, so getLockMode must see the items before
        // open is called. A user's entity is only read, for its public key: another user's entity
        // is not the signed-in user's to write.
        return isTargetItem(item) ? LockMode.TARGET : item instanceof UserEntity ? LockMode.NONE : LockMode.LOCK;
    }

    private boolean isTargetItem(final Element2 item) {
        if (item instanceof LinkedContact) {
            if (((LinkedContact) item).getTarget().equals(targetFolder)) {
                linkedId = item.getKey();
                if (linkedId.equals(sharedId)) {
                    sharedId = null;
                    targetIds = null;
                }
                return true;
            }
            return false;
        }
        if (item instanceof UserEntity) {
            keyHolder = ((UserEntity) item).getPublicKey();
        }

        return false;
    }

    /**
     * Without an existing link, a new one is created and posted with sharedId. Otherwise the
     * existing link gets a key if it has no resolver and is reposted.
     */
    public ScheduledOffer open(final ChatRoom chatRoom, final String text, final ExtrasHolder target, final boolean added) {
        if (linkedId == null) {
            final LinkedContact link = new LinkedContact(chatRoom.getOwnerKey(), targetFolder, chatRoom.getSelfEndpoint(), keyHolder, chatRoom.getRegistry());
            target.addExtra(link);
            return chatRoom.getState().schedule(link, text, sharedId, false, added);
        }

        final LinkedContact link = (LinkedContact) target.resolve(new KeyPair(chatRoom.getOwnerKey(), linkedId));
        if (!link.hasResolver()) {
            link.initResolver(keyHolder, chatRoom.getSelfEndpoint());
            chatRoom.getMemberStore().record(chatRoom.getOwnerKey(), link.getKey());
        }
        return chatRoom.getState().schedule(link, text, sharedId == null ? linkedId : sharedId, true, false);
    }
}
