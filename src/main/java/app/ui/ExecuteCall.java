/*
 * Transaction of type 182 that lets a target key into a chat room. A LinkFolderHandler built from
 * target and owner is registered as a handler, supplies the extra keys to lock, and opens an
 * offer. performWork treats a target that already has access as a duplicate, unless it matches the
 * room's invite code, which is then cleared. On failure the op may start a new ExecuteCall with
 * the same inputs. For a relation resolved to another owner, it starts one rebuilt from the stored
 * offer instead. Only result17, target and owner are serialized.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExecuteCall extends Transaction2 {

    /**
     * scope and source also go to the superclass; they are kept so that copies of this op can be
     * built with the same keys.
     */
    private ElementKey target, owner, scope, source;
    private boolean propagate;
    private String message;
    private LinkFolderHandler helper;
    /**
     * Set only when performWork opens an offer; getFilter returns it and fail reads its single
     * item.
     */
    private ItemList2 result17;

    public ExecuteCall(UserEntity actor, ElementKey target, String message,
                       boolean unlimited) throws ElementException {
        // The actor gives self, scope and source; owner starts as null.
        this(actor.key(), actor.getTargetKey(), actor.buildFriendKey()
                .getInnerKey(), target, message, unlimited, null);
    }

    public ExecuteCall(ElementKey self, ElementKey scope, ElementKey source,
                       ElementKey target, String message, boolean propagate, ElementKey owner) {
        super(self, scope, source);
        assert scope != null;

        this.target = target;
        this.scope = scope;
        this.source = source;
        this.owner = owner;
        this.message = message;
        this.propagate = propagate;

        // With assertions on, target must be non-null and differ from self.
        helper = new LinkFolderHandler(target, owner);
        assert !target.equals(self);
    }

    // Failover re-runs an exact copy of the failed op.
    @Override
    protected void failOnPriorFailure(CacheException failure) {
        // getOwner() becomes the copy's first key, and the dispatcher moves to the copy before
        // watch() is called on it.
        ExecuteCall copier = new ExecuteCall(getOwner(), scope, source, target,
                message, propagate, owner);
        transferDispatcher(copier);
        copier.watch();
    }

    @Override
    protected void addHandlers(ArrayList handlers) {
        super.addHandlers(handlers);
        handlers.add(helper);
    }

    @Override
    public ElementKey[] getExtraKeys() {
        return helper.getTargetIds();
    }

    @Override
    protected void performWork(ExtrasHolder extras)
            throws DuplicateException {
        Element2[] locks = extras.getOriginalLocks();
        // locks[0] is the room, the scope; an element of a different type fails with
        // ClassCastException.
        ChatRoom chatRoom = (ChatRoom) locks[0];
        // When access is already granted, only an invite code equal to target is accepted. That
        // code is cleared and no offer opens, so result17 stays null.
        if (chatRoom.getState().hasAccess(target)) {
            if (target.equals(chatRoom.getInviteCode())) {
                chatRoom.clearInviteCode();
            } else {
                throw new DuplicateException();
            }
        } else {
            // locks[1] is read only on this branch: the actor's friend info (source, the rights
            // entry tagged 21), which records the target as a linked user.
            ExtendedItem shared = (ExtendedItem) locks[1];
            // Access rights change first, then the friend info, then the offer opens; result17
            // wraps that one offer.
            chatRoom.getAccessRights().addChild(target);
            shared.addTarget(target);
            ScheduledOffer offer = helper.open(chatRoom, message, extras,
                    propagate);
            result17 = new ItemList2(offer);
            if (target.equals(chatRoom.getInviteCode())) {
                chatRoom.clearInviteCode();
            }
        }
    }

    @Override
    protected ItemList2 getFilter() {
        return result17;
    }

    @Override
    protected synchronized void onCommit(TransactionLocks locks,
                                         TransactionBundle transition) {
        super.onCommit(locks, transition);
        Services2.getSink().onStart();
    }

    @Override
    protected synchronized void fail(Throwable cause) {

        if (cause instanceof RelationEvent) {
            // An accepted relation means this operation is a duplicate.
            RelationEvent c = (RelationEvent) cause;
            if (c.isAccepted()) {
                super.fail(new DuplicateException(cause));
            } else {
                // Unless the resolved owner is already ours, re-issue the
                // operation for that owner before failing.
                final ElementKey otherOwner = c.getPair().resolveKey(getOwner());
                if (SystemUtil.equals(otherOwner, owner)) {
                    super.fail(cause);
                } else {
                    // The chaser rebuilds scope and source from the first two rule keys, which are
                    // asserted to be of types 1 and 21. It takes target, message and the unlimited
                    // flag from the stored offer rather than from this op's fields.
                    LockEntry[] es = getState().getRules();
                    assert getOwner().equals(getSelf());
                    assert es[0].getKey().matchesType((byte) 1);
                    assert es[1].getKey().matchesType((byte) 21);
                    // Needs result17 set by the offer path of performWork.
                    ScheduledOffer shared = 
                            (ScheduledOffer) result17.getSingleItem();
                    ExecuteCall chaser = new ExecuteCall(getSelf(),
                                es[0].getKey(), es[1].getKey(), shared.getTarget(),
                                shared.getMessage(), shared.isUnlimited(),
                                otherOwner);
                    
                    transferDispatcher(chaser);
                    chaser.watch();
                    // This op still fails, as a DuplicateException wrapping the relation, after
                    // the chaser is started.
                    super.fail(new DuplicateException(cause));
                }
            }
        } else {
            super.fail(cause);
        }
    }

    @Override
    public short getType() {
        return 182;
    }

    public ExecuteCall() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int count = super.readBody(buffer);

        // The field count is one signed byte. Each field is a kind, an int id, then its body;
        // unknown ids go to addChunk. message and propagate are not read here.
        int remaining = buffer.get();
        for (int n = 0; n < remaining; ++n) {
            int kind = Codec2.readChunkLength(buffer);
            int index = buffer.getInt();
            // size is the position after the id; skipChunkRemainder receives it for every field,
            // known or not.
            int size = buffer.position();
            switch (index) {
                // Each id is fixed per field and must equal the one writeBody puts in that field's
                // header.
                case -1420601579:
                    result17 = (ItemList2) CompositeSerializer.DEFAULT
                            .getProtocolSerializer().readFrom(buffer);
                    break;
                case -1379432907:
                    owner = ElementKey.read(buffer);
                    break;
                case -1266283874:
                    target = ElementKey.read(buffer);
                    break;
                default:
                    addChunk(buffer, kind, index, count);
            }
            skipChunkRemainder(buffer, size, kind, index);
        }
        return count + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int count = super.writeBody(buffer);
        int fieldCount = 0;
        // n marks the slot that writeLevels fills with the final field count.
        int n = writePlaceholder(buffer);
        // Null fields are skipped, so between 0 and 3 fields are written.
        if (result17 != null) {
            ++fieldCount;
            // The value returned by writeHeaderPlaceholder must go back to patchLength after the body is
            // written.
            int count0 = writeHeaderPlaceholder(buffer, -1420601579);
            result17.toBytes(buffer);
            patchLength(buffer, count0);
        }
        if (target != null) {
            ++fieldCount;
            int count1 = writeHeaderPlaceholder(buffer, -1266283874);
            target.toBytes(buffer);
            patchLength(buffer, count1);
        }
        if (owner != null) {
            ++fieldCount;
            int count2 = writeHeaderPlaceholder(buffer, -1379432907);
            owner.toBytes(buffer);
            patchLength(buffer, count2);
        }
        writeLevels(buffer, (byte) fieldCount, n, count);
        return count + 1;
    }

}
