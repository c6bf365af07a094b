/*
 * A plain value of a key and three ints. toBytes writes them in the order key, type, generation,
 * flags, and fromBuffer reads them back in that order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Group2
{
    public ElementKey key;
    public int type;
    public int generation;
    public int flags;

    public Group2(ElementKey key, int type, int generation, int flags)
    {
        this.key = key;
        this.type = type;
        this.generation = generation;
        this.flags = flags;
    }

    public static Group2 fromBuffer(ByteBuffer buf)
    {
        // Java evaluates arguments left to right, so the three getInt calls match the write order.
        return new Group2(ElementKey.read(buf), buf.getInt(), buf.getInt(), buf.getInt());
    }

    public String toString()
    {
        return key + " - " + type + " - " + generation + " - " + flags;
    }

    public void toBytes(ByteBuffer buf)
    {
        key.toBytes(buf);
        buf.putInt(type);
        buf.putInt(generation);
        buf.putInt(flags);
    }

    /**
     * Uses only the key, but equals is not overridden, so hashed collections still compare by
     * identity.
     */
    public int hashCode()
    {
        return key.hashCode();
    }

    public boolean matches(Group2 other)
    {
        return this.key.equals(other.key) &&
               this.type == other.type &&
               this.generation == other.generation &&
               this.flags == other.flags;
    }

}
