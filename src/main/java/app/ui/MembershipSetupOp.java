/*
 * Extends MembershipOp so that, after the inherited removal and rename work, each member id also
 * gets a ChildFinder whose applyEdit runs against the group. The finders are built in the
 * initSteps override, which the superclass constructor calls, and are added as handlers after the
 * inherited ones. performWork applies them only if the current membership is both admin and
 * readable.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MembershipSetupOp extends MembershipOp {
    /**
     * Assigned while the superclass constructor runs initSteps; an initializer on this field would
     * overwrite that result afterwards. Not written by writeBody.
     */
    private ArrayList entries;
    
    // construct the transfer operation from the passed in data
    public MembershipSetupOp(ElementKey groupId, PageEntry existingRole,
                             ElementKey newRole) {

        super(groupId, existingRole, newRole);
    }

    public MembershipSetupOp(ElementKey groupId, HashMap relationships, HashMap memberKeys,
        HashSet memberSet, String message) {

        super(groupId, relationships, memberKeys, memberSet, message);
    }

    // each ChildFinder is a member of a group to be scanned
    @Override
    protected void initSteps(HashMap memberKeys, ElementKey ... ids) {
        super.initSteps(memberKeys, ids);

        entries = new ArrayList();

        // Same ids as the trackers, so each member gets one tracker and one ChildFinder.
        for(ElementKey id : ids) {
            entries.add(new ChildFinder(id));
        }
    }

    @Override
    protected void addHandlers( ArrayList transactions ) {
        super.addHandlers(transactions);

        for(Object step : entries) {
            transactions.add(step);
        }
    }

    @Override
    protected boolean isTrackable() {
        return false;
    }

    @Override
    protected void performWork( ExtrasHolder extras )
        throws DefaultError, ElementSecurityException, CacheException, ElementException
    {
        // The inherited removals and renames run first; the admin check comes after them.
        super.performWork(extras);
        
        try {
            GroupElement owner = (GroupElement)extras.resolve(new KeyPair(getOwner()));

            // get the actual member record used to access the group
            GroupMember membership = owner.getCurrentMember();

            // Setup requires an admin membership with read access.
            if(!(membership.isAdmin() && membership.isReadable())) {
                // This is the unchecked java.lang SecurityException, which is not in the declared
                // throws list.
                throw new SecurityException("Setup requires an admin membership with read access");
            }

            // go through applying the key to each member
            for(Object find : entries) {
                ChildFinder cf = (ChildFinder)find;

                cf.applyEdit(owner, extras);
            }
        } catch(ServiceException2 x)
        {
            // Service failures from applyEdit surface as CacheException.
            throw new CacheException(x);
        }
    }
    
    @Override
    public short getType()
    {
        return 177;
    }

    public MembershipSetupOp()
    {
    }

    @Override
    public int readBody(ByteBuffer inBuf)
    {
        int start = super.readBody(inBuf);

        // This class has no fields of its own, so every tag here is kept through addChunk.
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

        // Writes an empty field block with a count of zero after the inherited fields.
        byte fields = 0;
        int tagsStart = writePlaceholder(outBuf);

        writeLevels(outBuf, fields, tagsStart, start);

        return start + 1;
    }
}
