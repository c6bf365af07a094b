package app.ui;

import java.nio.ByteBuffer;

/**
 * @purpose Represents the minimal record
 *     data needed for a lock.
 *
 */
public class LockRecord
{

    /**
     * The key of the origin record.
     *
     * @property key
     *
     * @type ElementKey
     */
    private ElementKey key;
    /**
     * The revision of the record.
     *
     * @property version
     *
     * @type int
     */
    private int version;
    /**
     * The generation of the record.
     *
     * @property generation
     *
     * @type int
     */
    private int generation;

    /**
     * Constructor.
     *
     * @param key The key of the origin record.
     * @param revision The revision of the record.
     * @param generation The generation of the record.
     */
    public LockRecord(ElementKey key, int revision, int generation)
    {
        this.key = key;
        this.version = revision;
        this.generation = generation;
    }

    /**
     * Expects the buffer to already be positioned on the
     * first byte of the key.
     *
     * @param buf The byte buffer containing the lock record.
     */
    public LockRecord(ByteBuffer buf)
    {
        // Fields are read in the order key, version, generation. Each int takes four bytes in the
        // buffer's byte order.
        key = ElementKey.read(buf);
        version = buf.getInt();
        generation = buf.getInt();
    }

    /**
     * Get the key of the origin record of the lock.
     *
     * @return The key of the origin record.
     */
    public ElementKey getKey()
    {
        return key;
    }

    /**
     * Generate a hashcode based on the record key.
     *
     * @return A hashcode based on the record key.
     */
    public int hashCode()
    {
        // Hashing only the key is consistent with equals, because equal records always share a
        // key.
        return key.hashCode();
    }

    /**
     * Determines if two lock records are the same.
     *
     * @param obj The other lock.
     *
     * @return true if the other lock is the same.
     */
    public boolean equals(Object obj)
    {
        LockRecord other = (LockRecord) obj;
        // Records with the same key but a different version or generation are unequal, although
        // they hash alike.
        return other.key.equals(key) 
                && other.version == version 
                && other.generation == generation;
    }

    /**
     * Generate a string representation of this lock.
     *
     * @return A string representation of this lock.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder("lock ");
        sb.append(key);
        sb.append(", ");
        sb.append(version);
        sb.append(", ");
        sb.append(generation);
        return sb.toString();
    }

    /**
     * Deserialize the lock from the given buffer.
     *
     * @param buf The buffer containing the lock data.
     *
     * @return The deserialized lock record.
     */
    public static LockRecord fromBuffer(ByteBuffer buf)
    {
        // Reads from the buffer's current position and advances the position past the record.
        return new LockRecord(buf);
    }
}
