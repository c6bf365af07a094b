package app.ui;

import java.nio.ByteBuffer;

public class BlockMessage2 extends BlockMessage implements BlockReceiver
{

    private BucketId bucketId;

    private short index;

    private BlockHash blockHash;

    private SessionKey2 downloadPermission;

    private BlockDataMessage codec;

    public BlockMessage2(BucketId bucketId, short index, BlockHash blockHash, SessionKey2 downloadPermission)
    {
        this.bucketId = bucketId;
        this.index = index;
        this.blockHash = blockHash;
        this.downloadPermission = downloadPermission;
    }

    @Override
    public byte getType()
    {
        return 0;
    }

    @Override
    public final boolean isFlagged()
    {
        return false;
    }

    public void receive(Block block)
    {
        this.codec = new BlockDataMessage(block);
    }

    @Override
    public PartitionKey getPartitionKey()
    {
        return PartitionKey.DEFAULT;
    }

    public BlockMessage2(ByteBuffer buffer)
    {
        super(buffer);
        assert buffer != null;
        final byte blockHashFlag = buffer.get();
        if (blockHashFlag == 0)
        {
            this.blockHash = null;
        }
        else
        {
            this.blockHash = BlockHash.read(buffer);
        }
        final byte bucketIdFlag = buffer.get();
        if (bucketIdFlag == 0)
        {
            this.bucketId = null;
        }
        else
        {
            this.bucketId = BucketId.read(buffer);
        }
        final byte permissionFlag = buffer.get();
        if (permissionFlag == 0)
        {
            this.downloadPermission = null;
        }
        else
        {
            this.downloadPermission = SessionKey2.read(buffer);
        }
        final short readIndex = Codec2.readShort(buffer);
        this.index = readIndex;
    }

    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert buffer != null;
        if (this.blockHash == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            this.blockHash.toBytes(buffer);
        }
        if (this.bucketId == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            this.bucketId.toBytes(buffer);
        }
        if (this.downloadPermission == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            this.downloadPermission.toBytes(buffer);
        }
        Codec2.writeShort(this.index, buffer);
    }

    @Override
    public String toString()
    {
        String result = super.toString();
        result += "\t\tblockhash3: " + this.blockHash + "\n";
        result += "\t\tbucketid1: " + this.bucketId + "\n";
        result += "\t\tpiecedownloadpermission4: " + this.downloadPermission + "\n";
        result += "\t\tshort2: " + this.index + "\n";
        return result;
    }

    public BucketId getBucketId() {
        return bucketId;
    }

    public short getIndex() {
        return index;
    }

    public BlockHash getBlockHash() {
        return blockHash;
    }

    public SessionKey2 getDownloadPermission() {
        return downloadPermission;
    }
}
