/*
 * Applies the open flag to the group's own key through the group's engine, using the group taken
 * from the first original lock. No serialized fields are added: writeBody writes an empty field
 * block, and readBody keeps any tags it finds through addChunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetOpenStateOp extends Transaction2 {
    private boolean open;
    
    @Override
    protected void performWork( ExtrasHolder extras )
        throws DefaultError, ElementSecurityException
    {
        Element2[] eles = extras.getOriginalLocks();
        GroupElement group = (GroupElement)eles[0];

        // set the open state of the group
        group.getEngine().setOpenState(group.getOwnKey(), open);
    }

    @Override
    public short getType()
    {
        // Type code 179 sets this apart from the other transactions here (172, 177, 178, 181, 191,
        // 199).
        return 179;        
    }

    public SetOpenStateOp()
    {
    }

    @Override
    public int readBody(ByteBuffer inBuf)
    {
        int start = super.readBody(inBuf);

        // Unrecognised tags go to addChunk; skipChunkRemainder realigns from len.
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
        // fields stays zero, so writeLevels records an empty block after the inherited data.
        int tagsStart = writePlaceholder(outBuf);

        writeLevels(outBuf, fields, tagsStart, start);

        return start + 1;
    }
}
