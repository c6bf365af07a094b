package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * @purpose Operation containing a user-provided password.
 *
 */
public class PasswordOperation extends Transaction2
{
    /**
     * The key material of the new group.
     *
     * @property keyMaterial
     *
     * @type PrivateKey
     */
    private PrivateKey keyMaterial;
    /**
     * The key info of the new group.
     *
     * @property keyInfo
     *
     * @type PublicKey
     */
    private PublicKey keyInfo;
    /**
     * The password.
     *
     * @property password
     *
     * @type String
     */
    private String password;
    /**
     * @property account
     *
     * @bvalue The account record.
     */
    UserRecord account;

    /**
     * For reading through readBody.
     */
    public PasswordOperation()
    {
    }

    public PasswordOperation(UserRecord account, PrivateKey keyMaterial, PublicKey keyInfo, String password)
    {
        // The new group belongs to the account, so the account is both owner and self.
        super(account.getAccountId());
        this.account = account;
        this.keyMaterial = keyMaterial;
        this.keyInfo = keyInfo;
        this.password = password;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.Operation#isTrackable()
     */
    protected boolean isTrackable()
    {
        return false;
    }


// <editor-fold defaultstate="collapsed" desc="Operation Implementation">
    /*
     * (non-Javadoc)
     * @see app.ui.Operation#addHandlers(java.util.ArrayList)
     */
    protected void addHandlers(ArrayList handlers)
    {
    }

    /*
     * (non-Javadoc)
     * @see app.ui.Operation#performWork(app.ui.ExtrasHolder)
     */
    protected void performWork(ExtrasHolder holder) throws CacheException
    {
        try
        {
            // The machine id and session are fetched when the work runs, not when the operation is
            // built. A ServiceException is rethrown as CacheException.
            MachineId machineId = DataApplication.currentNetwork().getLocalPeer();
            // The new group is added as an extra record, so Transaction3 commits it with the
            // transaction's new records.
            holder.addExtra(new ItemGroup(account, machineId,
                    keyMaterial, keyInfo,
                    password, Services2.getManager().getAccountRef()));        
        }
        catch(ServiceException t)
        {
            throw new CacheException(t);
        }
    }

    /*
     * (non-Javadoc)
     * @see app.ui.Transaction2#getLockRequest(app.ui.Element2[])
     */
    protected EntryBase getLockRequest(Element2[] records)
    {
        // KeySource reads account only when key() is called, so account must be set by then.
        return new FileEntry(new EncryptedSignature(new KeySource(this), keyMaterial));
    }
// </editor-fold>


// <editor-fold defaultstate="collapsed" desc="AttributeBase Implementation">
    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#getType()
     */
    public short getType()
    {
        return 230;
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
                // These tags must match the ones written in writeBody. Fields are matched by
                // tag, so their order on the wire does not matter.
                case -980017608:
                {
                    keyMaterial = PrivateKey.fromBytes(src);
                    break;
                }
                case -977455582:
                {
                    keyInfo = PublicKey.fromBytes(src);
                    break;
                }
                default:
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
        // Only keyMaterial and keyInfo are written. password and account are never serialized, so
        // a decoded instance has both null.
        int offset = super.writeBody(dest);
        int mainSize = 0;
        int start = writePlaceholder(dest);
        int mark;
        // Null fields are omitted and not counted, so mainSize equals the number of fields
        // actually written.
        if(keyMaterial != null)
        {
            mainSize++;
            // mark is taken before the body is written so its length can be patched afterwards.
            mark = writeHeaderPlaceholder(dest, -980017608);
            keyMaterial.toBytes(dest);
            patchLength(dest, mark);
        }
        if(keyInfo != null)
        {
            mainSize++;
            mark = writeHeaderPlaceholder(dest, -977455582);
            keyInfo.toBytes(dest);
            patchLength(dest, mark);
        }
        writeLevels(dest, (byte)mainSize, start, offset);
        return offset+1;
    }
// </editor-fold>

}
