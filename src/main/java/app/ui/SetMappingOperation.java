package app.ui;

import java.nio.ByteBuffer;

/**
 * @purpose Changes a role in an action store.
 *
 */
public class SetMappingOperation extends Transaction2
{
    /**
     * The key to hold the role.
     *
     * @property mappingKey
     *
     * @type ElementKey
     */
    private ElementKey mappingKey;
    /**
     * The role to add to the store.
     *
     * @property mappingValue
     *
     * @type PrivateKey
     */
    private PrivateKey mappingValue;

    /**
     * Constructor.
     *
     * @param store The store containing the role to be modified.
     * @param key The key to hold the role.
     * @param role The role to add to the store.
     */
    public SetMappingOperation(ChatRoom store, ElementKey key, PrivateKey role)
    {
        super(store);
        this.mappingValue = role;
        this.mappingKey = key;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.Operation#performWork(app.ui.ExtrasHolder)
     */
    protected void performWork(ExtrasHolder holder)
    {
        // Expects the action store passed to the constructor as the first original lock.
        ChatRoom store = (ChatRoom)holder.getOriginalLocks()[0];
        // After decoding, either argument is null if its field was absent from the buffer.
        store.putRole(mappingKey, mappingValue);
    }

    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#getType()
     */
    public short getType()
    {
        return 236;
    }


    public SetMappingOperation()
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
                // Tags must match those written in writeBody. Fields are matched by tag, so the
                // value may come before or after the key.
                case -1876070948:
                {
                    mappingValue = PrivateKey.fromBytes(src);
                    break;
                }
                case -1335157162:
                {
                    mappingKey = ElementKey.read(src);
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
        // Absent fields are skipped and not counted in mainSize.
        if(mappingKey != null)
        {
            mainSize++;
            mark = writeHeaderPlaceholder(dest, -1335157162);
            mappingKey.toBytes(dest);
            patchLength(dest, mark);
        }
        if(mappingValue != null)
        {
            mainSize++;
            mark = writeHeaderPlaceholder(dest, -1876070948);
            mappingValue.toBytes(dest);
            patchLength(dest, mark);
        }
        writeLevels(dest, (byte)mainSize, start, offset);
        return offset+1;
    }

}
