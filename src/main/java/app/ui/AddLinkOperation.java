package app.ui;

import java.nio.ByteBuffer;

public class AddLinkOperation extends Transaction2
{
    /**
     * PublicKey to add to the store.
     *
     * @property link
     */
    private PublicKey link;
    /**
     * Key under which the certificate is added.
     *
     * @property key
     */
    private ElementKey key;

    /**
     * Constructor used for client operation initialization.
     *
     * @param group The group whose folder store is changed.
     * @param key The key under which the certificate is added.
     * @param link The certificate to add.
     */
    public AddLinkOperation(ItemGroup group, ElementKey key, PublicKey link)
    {
        // performWork expects this group as the first original lock.
        super(group);
        this.link = link;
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

    /**
     * Add the certificate to the folder store.
     *
     * @param holder The holder of the locked records.
     */    
    protected void performWork(ExtrasHolder holder)
    {
        ((ItemGroup)holder.getOriginalLocks()[0]).getSharedNode().addUser(key, link);
    }


// <editor-fold defaultstate="collapsed" desc="AttributeBase Implementation">
    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#getType()
     */
    public short getType()
    {
        return 235;
    }


    public AddLinkOperation()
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
                // This is the same tag CheckOperation uses for its key field.
                case 3599307:
                {
                    key = ElementKey.read(src);
                    break;
                }
                case 1446899510:
                {
                    link = PublicKey.fromBytes(src);
                    break;
                }
                default:
                    // Unknown fields are kept through addChunk.
                    addChunk(src, code, fieldId, offset);
            }
            // Resumes at the next chunk no matter how much the field reader consumed.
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
        // Writes link before key. readBody accepts either order because it matches fields by tag.
        if(link != null)
        {
            mainSize++;
            mark = writeHeaderPlaceholder(dest, 1446899510);
            link.toBytes(dest);
            patchLength(dest, mark);
        }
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
// </editor-fold>

}
