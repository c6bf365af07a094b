package app.ui;

import java.nio.ByteBuffer;

public class PieceDescriptor
{
    public final static BlockHash EMPTY_HASH = BlockHash.fromBytes(Codec2.fromHexString("373891567AEED1235882"));

    private final Table2 layout;

    private final BlockHash[] hashes;

    public PieceDescriptor(Table2 layout)
    {
        assert layout != null;
        this.layout = layout;
        hashes = new BlockHash[0];
    }

    public PieceDescriptor(Table2 layout, BlockHash[] hashes)
    {
        this.layout = layout;
        this.hashes = hashes;
    }

    public PieceDescriptor(ByteBuffer buffer)
    {
        byte b = buffer.get();
        assert b == 1;
        this.layout = Table2.read(buffer);
        int length = buffer.get() & 0xFF;
        hashes = new BlockHash[length];
        for (int i = 0; i < hashes.length; i++)
        {
            BlockHash hash = new BlockHash(buffer);
            hashes[i] = hash.equals(EMPTY_HASH) ? null : hash;
        }
    }

    public Table2 getLayout()
    {
        return layout;
    }

    public BlockHash getHash(byte index)
    {
        if (index < layout.getSlotCount())
        {
            return layout.getSlot(index);
        }
        if (index < getPieceCount())
        {
            return hashes[index - layout.getSlotCount()];
        }
        return null;
    }

    public int getPieceCount()
    {
        return (int)layout.getSlotCount() + hashes.length;
    }

    public boolean isValidIndex(byte index)
    {
        return index >= 32;
    }

    @Override
    public String toString()
    {
        return layout.toString() + ", erasure: " + getErasureCount();
    }

    public void toBytes(ByteBuffer buffer)
    {
        buffer.put((byte) 1);
        layout.toBytes(buffer);
        buffer.put((byte)hashes.length);
        for (int i = 0; i < hashes.length; i++)
        {
            if (hashes[i] == null)
            {
                EMPTY_HASH.toBytes(buffer);
            }
            else
            {
                hashes[i].toBytes(buffer);
            }
        }
    }

    public static PieceDescriptor read(ByteBuffer buffer)
    {
        return new PieceDescriptor(buffer);
    }

    public byte getErasureCount()
    {
        return (byte) hashes.length;
    }

    public BlockHash[] getHashes()
    {
        return hashes;
    }
}
