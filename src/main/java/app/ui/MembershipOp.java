/*
 * Removes member key entries from a group's role key chains, adds a DECLINES relation for each,
 * and applies per-member renames. The constructors fill keyToRole and keyToValue and build one
 * RenameTracker per member id. During locking, MembershipTargetCollector fills originalRoles,
 * which performWork needs to find each entry's page list. performWork then builds updates, which
 * getFilter returns, and may set lookupKey, which switches getLockRequest to a reverse-lookup
 * symlink. keyToValue, updates, lookupKey and creating pass through writeBody and readBody.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// changes membership of a group by removing key entries and sending decline notices
public class MembershipOp extends Transaction2 {
    private static final Logger log = LoggerFactory.getLogger(MembershipOp.class);

    /**
     * Maps each member entry key to the role id placed in its DECLINES relation; collectPeers also
     * turns each value into an extra peer.
     */
    private HashMap keyToValue;
    
    private ItemList2 updates;
    
    /**
     * Set in performWork only when a tracker's root is the group's own membership; while it is
     * non-null, getLockRequest returns a symlink that carries it.
     */
    private PrivateKey lookupKey;

    /**
     * Also the retry flag returned by isRetryable: true for the single-entry constructor, false
     * for the batch one.
     */
    private boolean creating;

    /**
     * Maps each member entry key to the member key that MembershipTargetCollector reads from each
     * visited PageEntry; starts empty and must be filled before performWork reads it.
     */
    HashMap originalRoles;

    /**
     * Maps each member entry key to the id of the key chain that holds that entry.
     */
    HashMap keyToRole;

    /**
     * Filled by initSteps and not written by writeBody.
     */
    private ArrayList steps;

    private String message;

    // construct the transfer operation from the passed in data
    public MembershipOp(ElementKey groupId, PageEntry existingRole, ElementKey newRole) {

        super(groupId, groupId);

        keyToValue = new HashMap();
        keyToValue.put(existingRole.key(), newRole);

        message = null;

        keyToRole = new HashMap();

        keyToRole.put(existingRole.key(), existingRole.getTargetKey());
        // The existing entry's member key is the only id that gets a tracker.
        initSteps(keyToRole, existingRole.getMemberKey());

        // an empty map
        originalRoles = new HashMap();

        // retry this by default
        creating = true;
    }

    // construct the transfer operation from the passed in data
    public MembershipOp(ElementKey groupId, HashMap relationships, HashMap memberKeys,
                        HashSet memberSet, String message) {

        super(groupId, groupId);

        keyToValue = relationships;

        keyToRole = memberKeys;

        this.message = message;

        // The set is turned into an array to fit the varargs parameter, so each member id gets one
        // tracker.
        initSteps(keyToRole, (ElementKey[])memberSet.toArray(new ElementKey[memberSet.size()]));

        originalRoles = new HashMap();

        creating = false;
    }

    @Override
    protected boolean isRetryable() {
        return creating;
    }

    // one RenameTracker per member of a group to be scanned
    protected void initSteps(HashMap memberKeys, ElementKey ... ids) {
        // Runs from both constructors, so an override runs before the subclass's own field
        // initializers.
        steps = new ArrayList();

        for(ElementKey id : ids) {
            steps.add(new RenameTracker(id, memberKeys.keySet()));
        }
    }

    @Override
    public ElementKey[] getExtraKeys() {
        // Starts from every member entry key, then lets each tracker append the keys its moves
        // point to.
        ArrayList result = new ArrayList(keyToRole.keySet());

        for(Object step : steps) {
            RenameTracker tracker = (RenameTracker)step;

            tracker.addMovedTo(result);
        }

        return (ElementKey[])result.toArray(new ElementKey[result.size()]);
    }

    @Override
    protected void addHandlers( ArrayList transactions ) {
        // Handlers are appended in this order: the inherited ones, one tracker per member, then
        // the collector that locks the role chains and fills originalRoles.
        super.addHandlers(transactions);

        for(Object step : steps) {
            transactions.add(step);
        }

        transactions.add(new MembershipTargetCollector(this));
    }

    @Override
    protected boolean isTrackable() {
        return false;
    }

    @Override
    protected void performWork( ExtrasHolder extras )
        throws DefaultError, ElementSecurityException, CacheException, ElementException
    {
        GroupElement owner = (GroupElement)extras.resolve(new KeyPair(getOwner()));
        
        ElementKey ownerId = owner.key();
        ArrayList result = new ArrayList();

        for(Object edit1 : keyToRole.entrySet()) {
            Map.Entry entry = (Map.Entry)edit1;

            // just in case the old entry has been removed, log a warning about the missing one
            KeyChain firstPage = (KeyChain)extras.resolve(new KeyPair(ownerId, (ElementKey)entry.getValue()));

            // The page list comes from the member key the collector recorded for this entry, not
            // from the chain id stored in keyToRole.
            PageList list = owner.getKeyFor((ElementKey)originalRoles.get(entry.getKey()), false).getPageList();

            // audit if the entry was not found
            KeyEntry removed = firstPage.removeKey(list, (ElementKey)entry.getKey());

            // A missing entry is only logged and does not stop the loop.
            if(removed == null) {
                // no such member
                log.warn("Removed null membership " + entry.getKey() + ", " + entry.getValue() + ", " + ownerId);
            }
                
            // anyway add a change of status message
            result.add(new Relation(ownerId, (ElementKey)entry.getKey(),
                (ElementKey)keyToValue.get(entry.getKey()), message, RelationState.DECLINES));
        }

        // Holds one relation per keyToRole entry, e.g. two removed members give two DECLINES
        // relations, whether or not their key entries were found.
        updates = new ItemList2(result);

        GroupMember membership = owner.getOwnKey();

        // go through applying the key to each member
        for(Object find : steps) {
            RenameTracker cf = (RenameTracker)find;

            // rename flush operations one at a time
            cf.flushMoves(extras, owner);

            // Renames are applied only after flushMoves, and only for trackers that built a rename
            // map.
            if(cf.hasRenameMap()) {
                if(cf.getRootId().equals(membership.key())) {
                    // this is a transfer out of our tree, so keep the key for the lookup
                    lookupKey = membership.getKeyStore();
                }

                cf.applyRenames(owner, extras);
            }
        }
    }

    @Override
    protected Collection collectPeers(Element2[] items) throws NotLoggedInException, ElementException {
        Collection result = super.collectPeers(items);

        // include those members where rights are being revoked/changed
        for(ElementKey check : (Collection<ElementKey>)keyToValue.values()) {
            // One KeyPair is added for each keyToValue value, so each role named in a relation
            // takes part as a peer.
            result.add(new KeyPair(check));
        }

        return result;
    }

    @Override
    protected EntryBase getLockRequest(Element2[] operands)
        throws DefaultError, ElementSecurityException, NotLoggedInException, ElementException
    {
        // The symlink is used only once performWork has set a lookup key or readBody has restored
        // one.
        if(lookupKey == null) return super.getLockRequest(operands);

        GroupElement group = (GroupElement)operands[0];

        // this transfer was out of us, add a reverse lookup
        return new SymlinkEntry(new EncryptedSignature(group.getOwnKey(), group.key(), lookupKey));
    }

    @Override
    protected ItemList2 getFilter() {
        // Null until performWork runs or readBody restores it.
        return updates;
    }
    
    @Override
    public short getType()
    {
        // Type code 178 sets this apart from the other transactions here (172, 177, 179, 181, 191,
        // 199).
        return 178;        
    }

    public MembershipOp()
    {
    }

    @Override
    public int readBody(ByteBuffer inBuf)
    {
        int start = super.readBody(inBuf);

        // Unrecognised tags go to addChunk; skipChunkRemainder realigns the buffer from len after each
        // field.
        int numFields = inBuf.get();
        // One iteration per tagged field; writeBody here writes between one and four.
        for(int i=0;i<numFields;i++)
        {
            int len = Codec2.readChunkLength(inBuf);
            int tag = inBuf.getInt();
            int fieldStart = inBuf.position();
            switch(tag)
            {
                case -902327211:
                {
                    creating = Codec2.readBoolean(inBuf);
                    break;
                }
                case 395858428:
                {
                    int count = Codec2.readCount(inBuf);
                    // Sized from the stored pair count.
                    keyToValue = new HashMap(count);

                    // Pairs are read key then value, the order writeBody writes them.
                    for(int step = 0; step < count; step++) {
                        ElementKey key = ElementKey.read(inBuf);
                        ElementKey element = ElementKey.read(inBuf);

                        // add this to the map
                        keyToValue.put(key, element);
                    }

                    break;
                }
                case -1420601579:
                {
                    // the transferred data
                    updates = (ItemList2)CompositeSerializer.DEFAULT.getProtocolSerializer().readFrom(inBuf);
                    break;
                }
                case 1391929303:
                {
                    lookupKey = PrivateKey.fromBytes(inBuf);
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

        // Each field is written as a tag header placeholder, then its data, then patchLength fills
        // in the length that readBody later passes to skipChunkRemainder.
        if(updates != null)
        {
            fields++;
            int begin = writeHeaderPlaceholder(outBuf, -1420601579);

            updates.toBytes(outBuf);

            patchLength(outBuf, begin);
        }

        if(keyToValue != null)
        {
            fields++;
            int begin = writeHeaderPlaceholder(outBuf, 395858428);

            int count = keyToValue.size();

            Codec2.writeInt(count, outBuf);

            for(Iterator steps = keyToValue.entrySet().iterator();steps.hasNext();) {
                Map.Entry check = (Map.Entry)steps.next();

                ElementKey from = (ElementKey)check.getKey();
                ElementKey to = (ElementKey)check.getValue();

                from.toBytes(outBuf);
                to.toBytes(outBuf);

                // count drops once per written pair, so the assert checks that the loop wrote
                // exactly the size that was stored.
                count--;
            }
            
            assert count == 0;

            patchLength(outBuf, begin);
        }

        if(lookupKey != null)
        {
            fields++;

            int begin = writeHeaderPlaceholder(outBuf, 1391929303);

            lookupKey.toBytes(outBuf);

            patchLength(outBuf, begin);
        }

        // creating is always written, so at least one field is recorded; writeLevels then stores
        // the final count at tagsStart.
        fields++;
        int flagBegin = writeHeaderPlaceholder(outBuf, -902327211);

        Codec2.writeBoolean(creating, outBuf);

        patchLength(outBuf, flagBegin);

        writeLevels(outBuf, fields, tagsStart, start);

        // Returns one more than the inherited result, as readBody does.
        return start + 1;
    }
}
