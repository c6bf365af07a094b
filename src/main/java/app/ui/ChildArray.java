/*
 * Holds the ordered children of one node as an array of flagged keys, and reads and writes them in
 * a tag, count, flag bytes, keys layout. Inserts, removals, replacements, compaction and appends
 * bump modCount, which ChildList views compare against to notice that the array has changed.
 * Folder keys are the pending entries: a sorted array must not hold a folder key after its first
 * non-folder key, and noPendingChildren and isCompatibleWith test where folder keys sit. Each
 * child also carries a flag byte, which markDeleted sets to 1.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildArray implements Cloneable
{
    private static final Logger log = LoggerFactory.getLogger(ChildArray.class);

    /**
     * True when the array was read with tag 7 or 8 or rebuilt by appendAll; toBytes writes it back
     * as tag 7 rather than 3.
     */
    private boolean sorted;

    private FlaggedElementKey[] children;

    /**
     * Incremented by each method that replaces the array or a slot's key; ChildList snapshots it
     * and throws ConcurrentModificationException when it has moved.
     */
    private int modCount = 0;

    public ChildArray()
    {
        children = new FlaggedElementKey[0];
        // An empty array counts as sorted, so a fresh array serializes with tag 7.
        sorted = true;
    }

    public ChildArray(ByteBuffer buf)
    {
        // Layout: tag byte, count via Codec2.writeCount, then count flag bytes for tags 1, 2, 3, 5 and 7,
        // then count ElementKeys.
        byte tag = buf.get();
        byte[] flags = null;

        int count = Codec2.readCount(buf);

        // the tag tells whether a flag byte per child follows, is skipped
        // or is absent, and whether the children are sorted
        if ((tag == 3)  ||
            (tag == 7)  ||
            (tag == 5))
        {
            flags = new byte[count];
            buf.get(flags);
        }
        else if ((tag == 1)  ||
                 (tag == 2))
        {
            // Tags 1 and 2 store flag bytes that are stepped over, so every child read here gets
            // flag 0.
            buf.position(buf.position() + count);
        }
        else
        {
            // Tags 4, 6 and 8 carry no flag bytes, so every child gets flag 0.
            assert(tag == 4  ||
                   tag == 8  ||
                   tag == 6);
        }

        // Only 7 and 8 mean sorted: tag 3 gives flags but an unsorted array, while tag 8 gives a
        // sorted array without flags.
        sorted = (tag == 7  ||
                  tag == 8);

        children = new FlaggedElementKey[count];

        for (int i = 0; i < count; i++)
        {
            ElementKey child = ElementKey.read(buf);
            byte flag = 0;
            if (flags != null)
                flag = flags[i];
            children[i] = new FlaggedElementKey(child, flag);
        }

        // check
        if (sorted)
        {
            // In a sorted array no folder key may follow the first non-folder key; the assert
            // message carries the index and the whole list.
            for (int i = this.firstLiveIndex(); i < getLength(); i++)
            {
            	assert(!this.getChild(i).isFolderKey()) :
            		new StringBuilder(String.valueOf(i)).append(", ").append(this.toString()).toString();
            }
        }
    }

    final int getModCount()
    {
        return modCount;
    }

    // if key not found, -1 is returned
    public int indexOf(ElementKey key)
    {
        FlaggedElementKey[] children =
            getRawChildArray();

        // Scans linearly and returns the first position whose entry equals key.
        for (int i = 0; i < children.length; i++)
        {
            if (children[i].equals(key))
                return i;
        }

        return -1;
    }

    /**
     * Hands out the live array itself rather than a copy, so ChildList relies on modCount to
     * notice later changes.
     */
    FlaggedElementKey[] getChildArray()
    {
        return getRawChildArray();
    }

    public ElementKey getChild(int i)
    {
        return getRawChildArray()[i];
    }

    public byte getTag(int i)
    {
        // getType is the child key's type, which differs from the flag byte that getStoredTag
        // returns.
        return getRawChildArray()[i].getType();
    }

    public int indexOfTag(byte tag)
    {
        FlaggedElementKey[] children = getRawChildArray();

        for (int i = 0; i < children.length; i++)
        {
            if (children[i].getType() == tag)
                return i;
        }

        return -1;
    }

    /**
     * With isSaveType true, deleted children count too; otherwise the first non-deleted child of
     * that type is returned.
     */
    public int indexOfTagFiltered(byte tag, boolean isSaveType)
    {
        FlaggedElementKey[] children = getRawChildArray();

        for (int i = 0; i < children.length; i++)
        {
            if ((children[i].getType() == tag)  &&
                (isSaveType  ||  !isDeleted(i)))
                return i;
        }

        return -1;
    }

    private FlaggedElementKey[] getRawChildArray()
    {
        return children;
    }

    /**
     * Synchronized append that ignores a duplicate and logs a warning instead of failing; only
     * non-folder keys are expected here.
     */
    synchronized void addChild(ElementKey child)
    {
    	assert(child != null);
    	
        if (indexOf(child) != -1)
        {
            log.warn("Tried to add already existing child {} to {}", child, this);
        }
        else
        {
            assert(!child.isFolderKey());
            doInsert(child, children.length);
        }
    }

    /**
     * Inserts at any index from 0 to the current length, with no duplicate check and no lock,
     * unlike addChild.
     */
    void insertChild(ElementKey child, int index)
    {
        doInsert(child, index);
    }

    private void doInsert(ElementKey child, int index)
    {
        // Builds an array one longer that holds the new child at index with flag 0; ChildList
        // snapshots of the old array fail on their next modCount check.
        children = ArrayUtils.insertItem(children,
            new FlaggedElementKey(child, (byte)0),
            index,
            new FlaggedElementKey[children.length + 1]);

        modCount++;
    }

    public int countDeleted()
    {
        int result = 0;
        for (int i = 0; i < this.getLength(); i++)
        {
            if (isDeleted(i))
                result++;
        }
        return result;
    }

    /**
     * Counts how many of the given keys were found and removed; a null varargs array yields 0.
     */
    synchronized int removeCount(ElementKey... keys)
    {
        int result = 0;
        if (keys != null)
        {
            for (ElementKey key : keys)
            {
                if (removeChild(key) != 0)
                    result++;
            }
        }

        return result;
    }

    /**
     * Removes the first equal entry and returns its type byte, or 0 when the key is absent.
     */
    synchronized byte removeChild(ElementKey key)
    {
        for (int i = 0; i < children.length; i++)
        {
            if (children[i].equals(key))
            {
                byte result = children[i].getType();

                FlaggedElementKey[] nc = new FlaggedElementKey[children.length - 1];
                ArrayUtils.removeIndex(children, i, nc);
                children = nc;

                modCount++;

                return result;
            }
        }

        return 0;
    }

    int getLength()
    {
        return getRawChildArray().length;
    }

    /**
     * Shallow copy: the array is cloned, so adding or removing in one copy leaves the other
     * unchanged, but both share the FlaggedElementKey objects and modCount starts at the same
     * value.
     */
    public ChildArray copy()
    {
        try
        {
            ChildArray result = (ChildArray)super.clone();
            result.children = this.children.clone();
            return result;
        }
        catch(CloneNotSupportedException e)
        {
            // Cannot occur, because the class implements Cloneable.
            throw new StoreException2(e);
        }
    }

    public synchronized void toBytes(ByteBuffer into)
    {
        // 7 marks a sorted list, 3 an unsorted one; both carry flag bytes
        into.put(sorted ? (byte)7
                        : (byte)3);

        Codec2.writeCount(children.length, into);

        // The flags are written as one block ahead of the keys, which matches what the constructor
        // reads for tags 3 and 7.
        byte[] flags = new byte[children.length];
        for (int i = 0; i < children.length; i++)
            flags[i] = children[i].getFlags();

        into.put(flags);
        for (FlaggedElementKey child : children)
            child.toBytes(into);
    }

    /**
     * Keeps the flag byte of the entry being replaced, so a deleted mark survives; a slot emptied
     * by clearSlot gives flag 0. Returns the old entry, which may be null.
     */
    FlaggedElementKey replaceChild(int selector, ElementKey newChild)
    {
        FlaggedElementKey result = children[selector];
        byte flags = (result == null) ? (byte)0
                                      : result.getFlags();
        children[selector] = new FlaggedElementKey(newChild, flags);

        modCount++;
        return result;
    }

    public boolean isDeleted(int i)
    {
        return getRawChildArray()[i].isDeleted();
    }

    void markDeleted(ElementKey key)
    {
        // The key must be present, since an index of -1 throws ArrayIndexOutOfBoundsException; the
        // entry is rewrapped in place with flag 1 and the array length does not change.
        int ci = indexOf(key);
        children[ci] = new FlaggedElementKey(children[ci],
                                             (byte)1);
    }

    // index of the first child that is not a folder key
    private int firstLiveIndex()
    {
        for (int i = 0; i < children.length; i++)
        {
            if (!children[i].isFolderKey())
                return i;
        }

        return children.length;
    }

    boolean hasDeleted()
    {
        for (FlaggedElementKey child : children)
        {
            if (child.isDeleted())
                return true;
        }

        return false;
    }

    /**
     * True when every folder key present is marked deleted; deleted entries are skipped before the
     * folder test.
     */
    boolean noPendingChildren()
    {
        for (FlaggedElementKey child : children)
        {
            if (child.isDeleted())
                continue;

            if (child.isFolderKey())
                return false;
        }

        return true;
    }

    public boolean isSorted()
    {
        return sorted;
    }

    /**
     * Leaves a null hole; callers follow up with compact, passing the number of holes.
     */
    void clearSlot(int index)
    {
        children[index] = null;
    }

    /**
     * nulls must equal the number of null slots: fewer would overflow the new array and more would
     * leave trailing nulls. Example: a length of 5 with 2 holes gives a 3-element array in the
     * original order.
     */
    void compact(int nulls)
    {
        FlaggedElementKey[] compacted =
            new FlaggedElementKey[getLength() - nulls];

        int index = 0;
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] != null)
            {
                compacted[index] = children[i];
                index++;
            }
        }

        this.children = compacted;
        modCount++;
    }

    /**
     * ek and eb are parallel arrays of equal length, and each eb entry must be non-null because it
     * is unboxed; the combined array is then declared sorted.
     */
    void appendAll(ElementKey[] ek, Byte[] eb)
    {
        FlaggedElementKey[] nc =
            new FlaggedElementKey[ek.length];

        for (int i = 0; i < ek.length; i++)
            nc[i] = new FlaggedElementKey(ek[i], eb[i]);

        children =
            ArrayUtils.concat(nc,
                              children,
                              new FlaggedElementKey[ek.length
                                                    + children.length]);

        this.sorted = true;
        modCount++;
    }

    /**
     * Returns the per-child flag byte that markDeleted sets to 1, not the type that getTag
     * returns.
     */
    public byte getStoredTag(int i)
    {
        return getRawChildArray()[i].getFlags();
    }

    /**
     * At each shared position the keys must be equal or both be non-folder keys, and the tail of
     * the longer array may hold no folder keys. Example: [F, a, b] and [F, c] are compatible, but
     * [F, a] and [a, F] are not.
     */
    public boolean isCompatibleWith(ChildArray ca)
    {
        int c = Math.min(this.children.length, ca.children.length);

        for (int i = 0; i < c; i++)
        {
            ElementKey ck1 = getChild(i);
            ElementKey ck2 = ca.getChild(i);

            if (ck1.equals(ck2))
                continue;

            if (ck1.isFolderKey()  ||  ck2.isFolderKey())
                return false;
        }

        for (int j = c; j < this.getLength(); j++)
        {
            if (this.getChild(j).isFolderKey())
                return false;
        }

        for (int j = c; j < ca.getLength(); j++)
        {
            if (ca.getChild(j).isFolderKey())
                return false;
        }

        return true;
    }

    /**
     * Lists at most 26 children and then appends dots; the final substring trims the trailing ", "
     * or two of the dots. Example: 2 children give "2 children: a, b", and none give "0 children".
     */
    public String toString()
    {
        String result = getLength() + " children: ";
        for (int i = 0; i < this.getLength(); i++)
        {
            if(i > 25)
            {
                result += ".....";
                break;
            }

            result += getChild(i) + ", ";
        }

        return result.substring(0, result.length() - 2);
    }

    public Object clone()
    {
        return copy();
    }
}
