package app.ui;

import java.nio.ByteBuffer;

public class PieceId implements Comparable, PartitionIdProvider
{
    private final static byte[] SALT =
    { 0, 0, 0, 0, 0, };

    private final Key digest;

    public PieceId(BlockHash[] keys)
    {
        this(SALT, keys);
    }

    public PieceId(byte[] salt, BlockHash[] keys)
    {
        assert keys.length == 32;

        HashDigest calc = new HashDigest(salt);
        try
        {
            for (BlockHash key : keys)
            {
                calc.update(key.getBytes());
            }
            this.digest = calc.digestAsHash();
        }
        finally
        {
            calc.dispose();
        }
    }

    public PieceId(ByteBuffer key)
    {
        digest = Key.read(key);
    }

    public Key getDigest()
    {
        return digest;
    }

    public short getPartitionId()
    {
        return digest.getPartitionId();
    }

    @Override
    public int hashCode()
    {
        return digest.hashCode();
    }

    @Override
    public boolean equals(Object arg)
    {
        return ((PieceId) arg).digest.equals(digest);
    }

    public void toBytes(ByteBuffer buffer)
    {
        digest.toBytes(buffer);
    }

    public static PieceId read(ByteBuffer buffer)
    {
        return new PieceId(buffer);
    }

    @Override
    public String toString()
    {
        return digest.toString();
    }

    public int compareDigest(PieceId other)
    {
        return digest.compareKey(other.digest);
    }

    public int compareTo(Object other)
    {
        return compareDigest((PieceId) other);
    }
}
