package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

 /**
  * Marks a group as having members, at most once; the member keys gathered by MemberInfoCollector
  * while locking become the filter.
  */
 public class MemberListOp extends Transaction2 {

    // the members of the group collected while locking
    ArrayList<ElementKey> members;


    public MemberListOp(GroupElement group) {
        super(group);
        members = new ArrayList<ElementKey>();
    }

    @Override
    protected boolean isTrackable() {
        return false;
    }

    @Override
    protected boolean isRetryable() {
        return true;
    }

    @Override
    protected void addHandlers( ArrayList handlers ) {
        super.addHandlers(handlers);

        // add the task that collects and initializes memberinfos
        handlers.add(new MemberInfoCollector(this));
    }

    @Override
    protected void performWork( ExtrasHolder extras )
        throws DuplicateException
    {
        Element2[] eles = extras.getOriginalLocks();
        // The group is the first original lock, the one passed to the constructor.
        GroupElement group = (GroupElement) eles[0]; 

        // only can init once, fail any other transaction (flag bit 64 marks the group as initialized)
        if(SystemUtil.containsBits(group.getFlags(), (byte) 64))
            throw new DuplicateException();

        // mark that is has members now
        group.setFlagBit((byte) 64, true);
    }

    @Override
    public short getType()
    {
        return 199;        
    }

    @Override
    protected ItemList2 getFilter() {
        return new FlaggedItemList(members, true);
    }

    public MemberListOp()
    {
    }

    @Override
    public int readBody(ByteBuffer inBuf)
    {
        int start = super.readBody(inBuf);

        // The field count is a single signed byte; unrecognised tags go to addChunk, and
        // skipChunkRemainder uses len to realign the buffer after every field.
        int numFields = inBuf.get();
        for(int i=0;i<numFields;i++)
        {
            int len = Codec2.readChunkLength(inBuf);
            int tag = inBuf.getInt();
            int fieldStart = inBuf.position();
            switch(tag)
            {
                case -1422235900:
                {
                    int size = Codec2.readCount(inBuf);
                    // Replaces the list made by the constructor; after the no-argument constructor
                    // members stays null until this field is read.
                    members = new ArrayList(size);
                    for(int count = 0; count < size; count++) {
                        ElementKey id = ElementKey.read(inBuf);
                        members.add(id);
                    }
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

        // A null list omits the field entirely, while an empty one writes a zero count.
        if(members != null)
        {
            fields++;
            int begin = writeHeaderPlaceholder(outBuf, -1422235900);

            // count is written first and decremented per key, so the assert checks the loop wrote
            // exactly that many keys.
            int count = members.size();

            Codec2.writeInt(count, outBuf);

            for(ElementKey step : members) {
                step.toBytes(outBuf);

                count--;
            }
            
            assert count == 0;

            patchLength(outBuf, begin);
        }

        writeLevels(outBuf, fields, tagsStart, start);

        return start + 1;
    }
}
