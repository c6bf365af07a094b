/*
 * Sets a group's shared state from the index flag and prepares the event returned by getEventSink.
 * Indexing binds the parent reference if it is absent and reports a NamedValue holding the group
 * key and the parent name. Un-indexing reports a FlaggedList holding the group's public link.
 * eventData is the only field this class serializes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetIndexedOp extends Transaction2 {
    private boolean index;
    
    /**
     * Null until performWork or readBody sets it; writeBody leaves the field out while it is null.
     */
    private BaseMessage eventData;
    
    public SetIndexedOp( GroupElement group, boolean indexed ) {
        super(group);

        index = indexed;
    }

    @Override
    protected void performWork( ExtrasHolder objects )
    {
        GroupElement group = (GroupElement)objects.getOriginalLocks()[0];

        // modify the group element record
        group.setSharedState(index);

        if(index) {
            // there was no parent data available until now
            if(group.getParentRef() == null) {
                // Binding first keeps the getParentRef().getName() call below from reading a null
                // reference.
                group.bindParent(getStorage(), getSelf(), Clock2.getSyncedTime());
            }

            // return the NamedValue result
            eventData = new NamedValue(group.key(), group.getParentRef().getName());            
        } else {
            // The list holds a single entry, the group's public link.
            FlaggedList nl = new FlaggedList(true);
            nl.addEntry(group.getPublicLink());

            eventData = nl;            
        }
    }
    
    @Override
    protected BaseMessage getEventSink() {
        // Null before performWork runs unless readBody restored it.
        return eventData;
    }

    @Override
    public short getType()
    {
        return 181;        
    }

    public SetIndexedOp()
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
                // The only tag restored here; all other tags go to addChunk.
                case -1420601579:
                {
                    eventData = (BaseMessage)CompositeSerializer.DEFAULT.getProtocolSerializer().readFrom(inBuf);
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

        // When there is no event, the field count stays zero.
        if(eventData != null)
        {
            fields++;
            int begin = writeHeaderPlaceholder(outBuf, -1420601579);

            eventData.toBytes(outBuf);

            patchLength(outBuf, begin);
        }

        writeLevels(outBuf, fields, tagsStart, start);

        return start + 1;
    }
}
