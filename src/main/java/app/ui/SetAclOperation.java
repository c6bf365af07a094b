/*
 * Transaction that edits a comment thread attached to a chat room. The lock target is the room's
 * access-rights child tagged 28 when one exists, otherwise the room itself. With recursive set,
 * the thread applies the acl for the key; otherwise the key is removed from the thread. After
 * commit the acl is passed to the service sink's onDone. Only acl is written and read at this
 * class level.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetAclOperation extends Transaction2 {

    private Link6 acl;

    private ElementKey key;

    private boolean recursive;

    /**
     * Delegates to the room constructor with the current account, then sets acl, key and
     * recursive. NotLoggedInException is declared for the account lookup.
     */
    public SetAclOperation(Link6 acl, ElementKey key, boolean recursive) throws NotLoggedInException {
        this(Services2.getConfig().getAccount(), acl);
        this.acl = acl;
        this.key = key;
        this.recursive = recursive;
    }

    public SetAclOperation(ChatRoom room, Link6 link) {
        super(room.getOwnerKey(), resolveTarget(room));
    }

    /**
     * Example: a room whose access rights hold no child tagged 28 resolves to room.key().
     */
    private static ElementKey resolveTarget(ChatRoom room) {
        ElementKey target = room.getAccessRights().getByTag((byte) 28);
        return target == null ? room.key() : target;
    }

    @Override
    protected void performWork(ExtrasHolder holder) {
        Element2[] locks = holder.getOriginalLocks();
        Element2 element = locks[0];
        CommentThread thread = null;
        // When the lock is the room itself, no tagged child was found, so a CommentThread is
        // created, linked under the room and added as an extra. Any other lock is cast to
        // CommentThread.
        if (element instanceof ChatRoom) {
            ChatRoom room = (ChatRoom) element;
            thread = new CommentThread(room);
            room.getAccessRights().addChild(thread.key());
            holder.addExtra(thread);
        } else {
            thread = (CommentThread) element;
        }
        if (this.recursive) {
            thread.apply(this.acl, this.key);
        } else {
            thread.removeKey(this.key);
        }
    }

    @Override
    public short getType() {
        return 168;
    }

    @Override
    protected synchronized void onCommit(TransactionLocks locks, TransactionBundle bundle) {
        // The superclass commit runs first, then the sink is told about the acl.
        super.onCommit(locks, bundle);
        Services2.getSink().onDone(this.acl);
    }

    public SetAclOperation() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int wrappedId = buffer.getInt();
            int startPos = buffer.position();
            switch(wrappedId) {
                case 3143036:
                    this.acl = Link6.read(buffer);
                    break;
                default:
                    addChunk(buffer, length, wrappedId, version);
                    break;
            }
            skipChunkRemainder(buffer, startPos, length, wrappedId);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        int posIdx = writePlaceholder(buffer);
        if (this.acl != null) {
            fieldCount++;
            int headerPos = writeHeaderPlaceholder(buffer, 3143036);
            this.acl.toBytes(buffer);
            patchLength(buffer, headerPos);
        }
        writeLevels(buffer, fieldCount, posIdx, version);
        return version + 1;
    }
}
