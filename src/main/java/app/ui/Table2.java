package app.ui;

import java.nio.ByteBuffer;

public class Table2
{
    public final static Table2 DEFAULT;

    static
    {
        Block[] blocks = new Block[32];
        for (int i = 0; i < blocks.length; i++)
        {
            blocks[i] = Block.EMPTY;
        }
        DEFAULT = new FixedPieceLayout(blocks);
    }

    private final BlockHash[] slots;

    public Table2(Block[] blocks)
    {
        assert blocks.length == 32;
        this.slots = new BlockHash[32];
        for (int i = 0; i < blocks.length; i++)
        {
            BlockHash hash = blocks[i].getHash();
            if (hash.equals(BlockHash.NULL_HASH))
            {
                this.slots[i] = BlockHash.NULL_HASH;
            }
            else
            {
                this.slots[i] = hash;
            }
        }
    }

    public Table2(ByteBuffer buffer)
    {
        byte size = buffer.get();
        assert size >= 0 && size <= 32;
        this.slots = new BlockHash[32];
        for (int i = 0; i < size; i++)
        {
            this.slots[i] = BlockHash.read(buffer);
        }
        for (int i = size; i < this.slots.length; i++)
        {
            this.slots[i] = BlockHash.NULL_HASH;
        }
    }

    public PieceId toKey()
    {
        return new PieceId(slots);
    }

    public BlockHash getSlot(int index)
    {
        if (index < this.slots.length)
        {
            return this.slots[index];
        }
        return null;
    }

    private byte countTrailingEmpty()
    {
        byte cnt = 0;
        for (int i = this.slots.length; i > 0; cnt++)
        {
            if (this.slots[--i] != BlockHash.NULL_HASH)
            {
                break;
            }
        }
        return cnt;
    }

    public byte countFilled()
    {
        byte count = 0;
        for (BlockHash hash : this.slots)
        {
            if (!hash.equals(Block.EMPTY.getHash()))
            {
                count++;
            }
        }
        return count;
    }

    public BlockHash[] getSlots()
    {
        return this.slots;
    }

    public byte getSlotCount()
    {
        return (byte) this.slots.length;
    }

    @Override
    public int hashCode()
    {
        int v = 0;
        for (BlockHash key : getSlots())
        {
            v ^= key.hashCode();
        }
        return v;
    }

    @Override
    public boolean equals(Object obj)
    {
        Table2 other = (Table2) obj;
        return ArrayUtils.equals(getSlots(), other.getSlots());
    }

    @Override
    public String toString()
    {
        return "Piece " + toKey();
    }

    public void toBytes(ByteBuffer buffer)
    {
        byte size = (byte) (32 - countTrailingEmpty());
        assert size >= 0 && size <= 32;
        buffer.put(size);
        for (int i = 0; i < size; i++)
        {
            this.slots[i].toBytes(buffer);
        }
        for (int i = size; i < this.slots.length; i++)
        {
            assert this.slots[i] == BlockHash.NULL_HASH;
        }

    }

    public static Table2 read(ByteBuffer buffer)
    {
        return new Table2(buffer);
    }

    public byte[] remapIndices(byte[] indices)
    {
        assert ArrayUtils.isSorted(indices);
        int nullCount = 0;
        for (byte index : indices)
        {
            if (index < 32 && this.slots[index].equals(BlockHash.NULL_HASH))
            {
                nullCount++;
            }
        }
        if (nullCount == 0)
        {
            return indices;
        }
        byte[] r = new byte[indices.length - nullCount];
        int count = 0;
        int i = 0;
        for (; i < indices.length && indices[i] < 32; i++)
        {
            if (!this.slots[indices[i]].equals(BlockHash.NULL_HASH))
            {
                r[count++] = indices[i];
            }
        }
        System.arraycopy(indices, i, r, count, r.length
            - count);
        return r;
    }
}
