package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;

// moves a page entry from one member's key pages to another member's
public class MembershipTransferOp extends Transaction2 {
    private RenameTracker step;

    // hold onto the downstream key here
    private ElementKey memberKey;
    
    // key used for the reverse lookup
    private PrivateKey lookupKey;

    private FlaggedItemList filter;

    private ElementKey groupKey;
    
    // construct the transfer operation from the passed in data
    public MembershipTransferOp( ElementKey ownerId, ElementKey groupId, ElementKey keyId,
        ElementKey entryOwner, ElementKey targetId, GroupMember member) {

        // performWork reads original locks by position: 0 the group, 1 a key chain, 3 the page
        // entry, so this argument order must stay.
        super(ownerId, ownerId, keyId, member.getPageList().getLastPage(), entryOwner);

        // The tracker is rooted at targetId and starts with an empty key set.
        step = new RenameTracker(targetId, new HashSet());
        
        groupKey = groupId;
        
        memberKey = member.key();
    }

    @Override
    protected ItemList2 getFilter() {
        return filter;
    }

    @Override
    protected void addHandlers(ArrayList list) {
        super.addHandlers(list);

        list.add(step);
    }

    @Override
    protected void performWork( ExtrasHolder extras )
        throws DefaultError, ElementSecurityException, CacheException, ElementNotInCacheException
    {
        Element2[] elements = extras.getOriginalLocks();
        GroupElement owner = (GroupElement)elements[0];
        KeyChain firstPage = (KeyChain)elements[1];

        // index 2 is not used here.
        PageEntry dest = (PageEntry)elements[3];

        // target of the transfer to a user entity
        UserEntity entity = (UserEntity)owner.getStore().createRecord(groupKey, groupKey);

        // The entry must still be owned by the tracker's root, otherwise the precondition fails.
        if(!dest.getMemberKey().equals(step.getRootId()))
            throw new ItemPreconditionException(dest.getMemberKey());
        
        GroupMember membership = owner.getOwnKey();

        // rename flush operations one at a time
        step.flushMoves(extras, owner);

        if(step.hasRenameMap()) {
            // Once renames exist, the moved entry must be among them.
            assert step.renameMap.containsKey(dest.key());

            if(step.getRootId().equals(membership.key())) {
                // this is a transfer out of our tree, so keep the key for the lookup
                lookupKey = membership.getKeyStore();
            }

            step.applyRenames(owner, extras);
        }

        ElementKey target = dest.getMemberKey();

        if(target.equals(membership.key())) {
            // A membership with a single primary page keeps its entry; moving it would leave the
            // group unremovable.
            if(membership.getPageList().getPrimaryCount() == 1) {
                // not a removable group, leave it here
                throw new ItemPreconditionException(membership.key());
            }

            // This filter is replaced by the flagged variant when the new member is an admin.
            filter = new FlaggedItemList(entity.key(), false);
        }

        // remove the key entry from the source page
        KeyEntry source = firstPage.removeKey(owner.getKeyFor(target, false).getPageList(), dest.key());

        GroupMember newMember = owner.getKeyFor(memberKey, true);

        if(newMember.isAdmin()) {
            filter = new FlaggedItemList(entity.key(), true);
        }

        // A fresh page is allocated for the new member, and the entry is set to refer to it.
        KeyChain newFirstPage = newMember.getPageList().allocatePage(owner, extras);

        // set the entry to refer to the target entity and key page
        dest.setup(entity, newMember, newFirstPage.key());

        try {
            // add to the target page list
            KeyEntry newKe = new KeyEntry(dest, newMember.getPageList().deriveKey(owner.ensureKey()), entity.key());

            PageList list = newMember.getPageList();
            newFirstPage.addKey(list, newKe);

            // Delivered state carries over from the removed entry.
            if(source.isDelivered()) {
                // mark the new key as delivered, to prevent resend
                newKe.markDelivered(list);
            }
        } catch(ProtocolException3 x) {
            // Key derivation failures surface as CacheException.
            throw new CacheException(x);
        }
    }

    @Override
    protected EntryBase getLockRequest(Element2[] operands)
        throws DefaultError, ElementSecurityException, NotLoggedInException, ElementException
    {
        // A reverse lookup replaces the default request only after a transfer out of our own
        // membership.
        if(lookupKey == null) return super.getLockRequest(operands);

        GroupElement group = (GroupElement)operands[0];

        // this transfer was out of the root, add a reverse lookup
        return new SymlinkEntry(new EncryptedSignature(group.getOwnKey(), group.key(), lookupKey));
    }

    @Override
    public short getType()
    {
        return 172;
    }

    public MembershipTransferOp()
    {
    }

    @Override
    public int readBody(ByteBuffer inBuf)
    {
        int start = super.readBody(inBuf);

        int numFields = inBuf.get();
        for(int i=0;i<numFields;i++)
        {
            int len = Codec2.readChunkLength(inBuf);
            int tag = inBuf.getInt();
            int fieldStart = inBuf.position();
            switch(tag)
            {
                case 1391929303:
                {
                    lookupKey = PrivateKey.fromBytes(inBuf);
                    break;
                }
                case -1420601579:
                {
                    filter = (FlaggedItemList)CompositeSerializer.DEFAULT.getProtocolSerializer().readFrom(inBuf);
                    break;
                }
                default:
                    addChunk(inBuf, len, tag, start);
            }

            skipChunkRemainder(inBuf, fieldStart, len, tag);
        }

        return start+1;
    }

    @Override
    public int writeBody(ByteBuffer outBuf)
    {
        int start = super.writeBody(outBuf);

        byte fields = 0;
        int tagsStart = writePlaceholder(outBuf);

        // Both fields are optional; filter stays null when neither the own-membership nor the
        // admin branch ran.
        if(filter != null)
        {
            fields++;

            int begin = writeHeaderPlaceholder(outBuf, -1420601579);

            filter.toBytes(outBuf);

            patchLength(outBuf, begin);
        }

        if(lookupKey != null)
        {
            fields++;

            int begin = writeHeaderPlaceholder(outBuf, 1391929303);

            lookupKey.toBytes(outBuf);

            patchLength(outBuf, begin);
        }

        writeLevels(outBuf, fields, tagsStart, start);

        return start + 1;
    }
}
