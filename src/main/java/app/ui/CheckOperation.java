package app.ui;

import java.nio.ByteBuffer;

/**
 * @purpose Checks that the folder store of a group contains a key.
 *
 */
public class CheckOperation extends Transaction2
{
    /**
     * The key to look for.
     *
     * @property key
     *
     * @type ElementKey
     */
    private ElementKey key;

    /**
     * Constructor.
     * 
     * @param group The group whose folder store is checked.
     * @param key The key to look for.
     */
    public CheckOperation(ItemGroup group, ElementKey key) throws CacheException, ItemException
    {
        super(group);
        this.key = key;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.Operation#isTrackable()
     */
    protected boolean isTrackable()
    {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.Operation#performWork(app.ui.ExtrasHolder)
     */
    protected void performWork(ExtrasHolder holder) throws CancelledException
    {
        // A missing key cancels the operation instead of failing it. No record is modified either
        // way.
        if(!((ItemGroup)holder.getOriginalLocks()[0]).getSharedNode().listUsers().contains(new KeyPair(key)))
        {
            throw new CancelledException();
        }
    }

    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#getType()
     */
    public short getType()
    {
        return 238;
    }


    public CheckOperation()
    {
    }


    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#readBody(java.nio.ByteBuffer)
     */
    public int readBody(ByteBuffer src)
    {
        int offset = super.readBody(src);
        // The field count is one signed byte.
        int mainSize = src.get();
        for(int i=0; i < mainSize; i++)
        {
            int code = Codec2.readChunkLength(src);
            int fieldId = src.getInt();
            int pos = src.position();
            switch(fieldId)
            {
                // This is the same tag AddLinkOperation uses for its key. Tags only need to be
                // distinct within one operation.
                case 3599307:
                {
                    key = ElementKey.read(src);
                    break;
                }
                default:
                    // Unknown fields are kept through addChunk.
                    addChunk(src, code, fieldId, offset);
            }
            skipChunkRemainder(src, pos, code, fieldId);
        }
        return offset+1;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#writeBody(java.nio.ByteBuffer)
     */
    public int writeBody(ByteBuffer dest)
    {
        int offset = super.writeBody(dest);
        int mainSize = 0;
        int start = writePlaceholder(dest);
        int mark;
        // A null key writes zero fields, so a decoded instance then has key null.
        if(key != null)
        {
            mainSize++;
            mark = writeHeaderPlaceholder(dest, 3599307);
            key.toBytes(dest);
            patchLength(dest, mark);
        }
        writeLevels(dest, (byte)mainSize, start, offset);
        return offset+1;
    }

}
