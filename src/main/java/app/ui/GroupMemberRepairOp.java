package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

// repairs the key entries of a specific member id
public class GroupMemberRepairOp extends Transaction2 {
    ElementKey target;

    // built on first use from the repair query
    private HashMap idMap;

    public GroupMemberRepairOp(GroupElement owner, ElementKey repairId) {
        super(owner);

        target = repairId;
        
        // The group must not be ElementKey.SPECIAL_TWO; enforced only with assertions on.
        assert !owner.key().equals(ElementKey.SPECIAL_TWO);
    }

    @Override
    protected boolean isTrackable() {
        return false;
    }

    // this can be retried without a problem
    @Override
    protected boolean isRetryable() {
        return true;
    }

    @Override
    protected void addHandlers( ArrayList handlers ) {
        super.addHandlers(handlers);

        handlers.add(new RepairTargetCollector(this));
    }

    @Override
    protected void performWork( ExtrasHolder extras )
        throws DefaultError, ElementSecurityException, CacheException, InterruptedException, ElementException
    {
        try {
            GroupElement owner = (GroupElement)extras.getOriginalLocks()[0];

            // Walks the member's key pages from the last page, following getFirstId until it is
            // null.
            PageList pageList = owner.getEngine().getMember(target).getPageList();

            ElementKey recordTarget = pageList.getLastPage();

            int count = 0;

            while(recordTarget != null) {
                Key2 key = owner.getEngine().getMember(target).getPageList().deriveKey(owner.ensureKey());
                
                KeyChain firstPage = (KeyChain)extras.resolve(new KeyPair(owner.key(), recordTarget));
    
                // The bound is re-read every pass because removals change the key count; after a
                // removal i-- then i++ revisits the same index.
                for(int i=0; i<firstPage.getKeys().length;) {
                    KeyEntry entry = firstPage.getKeys()[i];
    
                    try {
                        // this entry can be decrypted, check next one
                        entry.decryptKeyId(key);
                    } catch(ProtocolException3 x) {
                        // translate the id through the repair map
                        ElementKey mapped = mapRepairedId(owner, entry.getKeyId());
                        
                        // Only an id mapping to a directory type is rewritten in place with the
                        // derived key; anything else is removed.
                        if(mapped != null && mapped.matchesAnyType(TypeCodes.directoryTypes)) {
                            // rename maps, so fix it
                            firstPage.getKeys()[i] = new KeyEntry(entry, mapped, key);
                        } else {
                            // doesn't exist or is not a group entity, remove it
                            KeyEntry removed = firstPage.removeKey(pageList, entry.getKeyId());
    
                            assert removed == entry;
    
                            // down one so we look at this entry again
                            i--;
                        }
    
                        // Counts both rewritten and removed entries; zero means nothing is
                        // reported.
                        count++;
                    }
    
                    // resume with next key entry
                    i++;
                }

                // move on to the next
                recordTarget = firstPage.getFirstId();
            }
            
            if(count != 0) {
                // report the repair
                new ErrorReporter2().reportError("Group repair: " + owner.getResolvedRef(),
                    "Repaired " + count + " memberinfos of " + owner.getResolvedRef());
            }
        } catch(ProtocolException3 x) {
            // Failures from key derivation surface as StoreException2.
            throw new StoreException2(x);
        }
    }
    
    private ElementKey mapRepairedId( GroupElement owner, ElementKey id )
        throws DefaultError, ElementSecurityException, CacheException, InterruptedException, ElementException
    {
        // The repair map is queried once per instance and reused for every undecryptable entry on
        // every page.
        if(idMap == null) {
            try {
                if (false) {
                    throw (IOException) null;
                }

                // calculate the repair map
                RepairQuery q = new RepairQuery(this);
            
                // Runs the query on the configured executor, then blocks in awaitResult until
                // onListed supplies the relations.
                Services2.getConfig().getTaskQueue().onLeave(q, owner.asRoom().getKeyCache());
            
                Relation[] results = (Relation[])q.awaitResult();
                
                // make the map
                idMap = new HashMap(results.length);
                
                for(Relation step : results) {
                    ElementKey from = step.refOf(owner.key());
                    
                    // Relations that do not reference the group are skipped.
                    if(from != null) {
                        // map one side of the relation to the other
                        idMap.put(from, step.other(owner.key()));
                    }
                }
            } catch(IOException e1) {
                throw new CacheException(e1);
            }
        }
        
        // Every undecryptable id is expected in the map; with assertions off a missing id yields
        // null.
        assert idMap.containsKey(id);
        
        return (ElementKey)idMap.get(id);
    }
    
    @Override
    public short getType()
    {
        return 191;        
    }

    public GroupMemberRepairOp()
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

        writeLevels(outBuf, fields, tagsStart, start);

        return start + 1;
    }
}
