/*
 * Exposes a ChildArray's children as a java.util.List, filtered by deleted mark, type tags and an
 * ElementMatcher, and capped at a maximum size. The constructor records the source's modCount;
 * size, isEmpty, indexOf, getNode, subList and the iterator compare against it on each call and
 * throw ConcurrentModificationException once the array has changed. Sub-lists share the same items
 * array and only shift fromIndex and size, so they cost no copy and keep the same staleness check.
 * Every mutating List method throws UnsupportedOperationException.
 */
package app.ui;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

// read-only view of the children of a ChildArray; fails once the array changes
public class ChildList implements List
{
    private final ChildArray source;
    /**
     * The source's modCount at the moment this list or sub-list was built.
     */
    private final int expectedModCount;
    /**
     * Either the source's own array, in the unfiltered case, or a filtered copy; sub-lists reuse
     * it.
     */
    final FlaggedElementKey items[];
    /**
     * Offset of this list's first element in items; it is non-zero only for sub-lists.
     */
    final int fromIndex;
    /**
     * Number of elements visible from fromIndex on; it can be smaller than items.length because of
     * max or a sub-list range.
     */
    transient int size = -1;

    public ChildList(ChildArray ca, int max,
                     ElementMatcher nf,
                     boolean isSaveType,
                     byte... tags)
    {
        this.source = ca;
        this.expectedModCount = ca.getModCount();

        // Fast path when nothing is filtered out: the live array is used directly, and max only
        // trims size.
        if ((isSaveType)  &&
            ((tags == null)  ||  (tags.length == 0))  &&
            (nf == null))
        {
            items = ca.getChildArray();
            this.size = Math.min(max, items.length);
        }
        else
        {
            FlaggedElementKey[] children = ca.getChildArray();

            List<FlaggedElementKey> toads = new ArrayList<FlaggedElementKey>(Math.min(max,
                                                                    children.length));
            this.size = 0;

            // A child passes when deleted entries are allowed or it is not deleted, when no tags
            // are given or its type is among them, and when there is no matcher or the matcher
            // accepts it; once size reaches max the rest are dropped. Example: with tags {2} and
            // isSaveType false, a deleted type-2 child is skipped.
            for (FlaggedElementKey child : children)
            {
                // Null slots left by ChildArray.clearSlot are kept regardless of the filters and
                // only count against max.
                if (child == null)
                {
                    if (this.size < max)
                    {
                        toads.add(child);
                        this.size++;
                    }
                }
                else if(((isSaveType  ||  !child.isDeleted()))  &&
                        (((tags == null)  || tags.length == 0)
                                  ||
                        ((tags != null)  &&
                              ArrayUtils.containsByte(tags,
                                                   child.getType())))  &&
                           ((nf == null)
                                  ||
                            nf.matches(child))  &&
                        (this.size < max))
                {
                    toads.add(child);
                    this.size++;
                }
            }

            // The filtered copy no longer follows later writes to the source array; modCount still
            // guards it.
            items = toads.toArray(new FlaggedElementKey[this.size]);
        }

        this.fromIndex = 0;
    }

    private ChildList(ChildArray ca,
                      FlaggedElementKey[] items,
                      int fromIndex, int toIndex)
    {
        this.source = ca;
        this.items = items;
        this.expectedModCount = ca.getModCount();

        this.fromIndex = fromIndex;
        this.size = toIndex - fromIndex;
    }

    void checkModCount()
    {
        if (this.expectedModCount != source.getModCount())
            throw new ConcurrentModificationException();
    }

    public boolean addNode(ElementKey child)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection collection)
    {
        throw new UnsupportedOperationException();
    }

    public void addNodeAt(int index, ElementKey child)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int index, Collection collection)
    {
        throw new UnsupportedOperationException();
    }

    public ElementKey setNode(int index, ElementKey value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object o)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection collection)
    {
        throw new UnsupportedOperationException();
    }

    public ElementKey removeNodeAt(int index)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection collection)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size()
    {
        checkModCount();
        return size;
    }

    @Override
    public Object[] toArray()
    {
        // Copies only this list's window of items.
        Object[] result = new Object[size];
        System.arraycopy(items, fromIndex, result, 0, size);
        return result;
    }

    @Override
    public Object[] toArray(Object[] a)
    {
        // Follows the List.toArray contract: a too-small array is replaced by a new one of the
        // same component type, and a larger one gets null after the last element.
        if (a.length < size)
            a = (Object[])Array.newInstance(a.getClass().getComponentType(),
                                            size);
        System.arraycopy(items, fromIndex, a, 0, size);
        if (a.length > size)
            a[size] = null;

        return a;
    }

    @Override
    public void clear()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(Object element)
    {
        return indexOf(element) >= 0;
    }

    @Override
    public boolean containsAll(Collection clctn)
    {
        for (Object obj : clctn)
        {
            if (!contains(obj))
            {
                return false;
            }
        }
        return true;
    }

    public ElementKey getNode(int index)
    {
        checkModCount();
        return (ElementKey)items[fromIndex + index];
    }

    @Override
    public int indexOf(Object element)
    {
        // Returns positions relative to this list, not to items; a null element matches a null
        // slot.
        checkModCount();
        for (int i = 0; i < size; i++)
        {
            Object curObj = items[fromIndex + i];
            if (element == null)
            {
                if (curObj == null)
                {
                    return i;
                }
                continue;
            }
            if (element.equals(curObj))
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object element)
    {
        checkModCount();
        for (int i = size - 1; i >= 0; i--)
        {
            Object curObj = items[fromIndex + i];
            if (element == null)
            {
                if (curObj == null)
                {
                    return i;
                }
                continue;
            }
            if (element.equals(curObj))
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty()
    {
        checkModCount();
        return size == 0;
    }

    @Override
    public Iterator iterator()
    {
        return new ChildListIterator(this, 0);
    }
    
    @Override
    public ListIterator listIterator()
    {
        return new ChildListIterator(this, 0);
    }
    
    @Override
    public ListIterator listIterator(int location)
    {
        return new ChildListIterator(this, location);
    }
    
    @Override
    public List subList(int fromSubIndex, int toSubIndex)
    {
        // Bounds are relative to this list; running checkModCount first means the new sub-list's
        // modCount snapshot equals this one's.
        checkModCount();
        if ((fromSubIndex >= 0) && (toSubIndex <= size)
                && (fromSubIndex <= toSubIndex))
        {
            return new ChildList(source, items,
                                      fromIndex + fromSubIndex, fromIndex + toSubIndex);
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(items);
    }

    @Override
    public boolean equals(Object list)
    {
        // Compares sizes first and then each position with equals, where a null element equals
        // only null; other is read through List.get, so any List implementation can be compared.
        assert (list instanceof List);

        List other = (List)list;

        boolean result = true;
        if (size() == other.size())
        {
            for (int i = 0; i < this.size(); i++)
            {
                ElementKey key1 = this.getNode(i);
                Object key2 = other.get(i);

                if ((key1 == null)  &&  (key2 != null))
                {
                    result = false;
                    break;
                }

                if ((key1 != null)  &&  !key1.equals(key2))
                {
                    result = false;
                    break;
                }
            }
        }
        else
            result = false;

        return result;
    }

    /**
     * These raw List methods adapt to the typed node methods, so the mutating ones also throw
     * UnsupportedOperationException.
     */
    public Object get(int index)
    {
        return (Object)getNode(index);
    }
    public void add(int index, Object element)
    {
        addNodeAt(index, (ElementKey) element);
    }
    public boolean add(Object element)
    {
        return addNode((ElementKey) element);
    }
    public Object set(int index, Object element)
    {
        return setNode(index, (ElementKey) element);
    }
    public Object remove(int index)
    {
        return removeNodeAt(index);
    }
    
}
