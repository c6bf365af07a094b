/*
 * Wraps one ChildArray and offers lookups by key and type tag, filtered List views, serialization,
 * and the pairing of each child with its parent through an Accessor. Views are ChildList snapshots
 * that check the array's modCount, so changing the set while a view is walked makes the view
 * throw. pairAll is the shared path behind visit and the pairUp methods: it filters the children,
 * fetches each one, and gathers the failures into a BrokenReferenceGroup. sortWithKeys takes the
 * folder keys out, orders them by collation keys and puts them back, leaving the array marked
 * sorted.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import lombok.SneakyThrows;

public class ChildSet implements Cloneable
{
    /**
     * Replaced wholesale by removeAll and copied by copy; the other methods delegate to it.
     */
    private ChildArray table;

    public ChildSet()
    {
        this.table = new ChildArray();
    }

    public ChildSet(ByteBuffer bb)
    {
        this.table = new ChildArray(bb);
    }

    public boolean containsTag(byte tag)
    {
        return (table.indexOfTag(tag) != -1);
    }

    /**
     * With isSaveType true, deleted children are found too.
     */
    private boolean hasTag(boolean isSaveType, byte tag)
    {
        return table.indexOfTagFiltered(tag, isSaveType)
               >= 0;
    }

    public boolean hasAnyTag(boolean isSaveType, byte[] tags)
    {
        for (byte b : tags)
        {
            if (hasTag(isSaveType, b))
                return true;
        }

        return false;
    }

    public boolean contains(ElementKey child)
    {
        return (table.indexOf(child) != -1);
    }

    public int indexOf(ElementKey child)
    {
        return this.table.indexOf(child);
    }
    
    public synchronized ElementKey getByTag(byte tag)
    {
        int index = table.indexOfTag(tag);
        return ((index == -1) ? null
                              : table.getChild(index));
    }

    public void removeAll()
    {
        this.table = new ChildArray();
    }

    public void removeByTag(byte tag)
    {
        // Removes one matching child per round and rescans, because removeChild swaps in a new
        // array; the loop ends when no child of the tag is left.
        int index = table.indexOfTag(tag);
        while (index != -1)
        {
            table.removeChild(table.getChild(index));

            index = table.indexOfTag(tag);
        }
    }

    public List asList()
    {
        // Unfiltered view over the live array, with deleted children included.
        return new ChildList(table, Integer.MAX_VALUE, null, true);
    }

    public List listByTags(byte... tags)
    {
        return new ChildList(table, Integer.MAX_VALUE, null, true, tags);
    }

    public List listWithDeleted(boolean isSaveType,
                                byte... tags)
    {
        // isSaveType false hides deleted children, and empty tags mean all types.
        return new ChildList(table, Integer.MAX_VALUE, null, isSaveType, tags);
    }

    public List listFiltered(ElementMatcher filter,
                                boolean isSaveType,
                                byte... tags)
    {
        return new ChildList(table, Integer.MAX_VALUE,
                                  filter, isSaveType, tags);
    }

    /**
     * Only children whose type is in TypeCodes.shortcutTypes are listed.
     */
    public List listDefault()
    {
        return listByTags(TypeCodes.shortcutTypes);
    }

    public void visit(ItemNode parentNode,
                      ElementCallback callback,
                      byte... tags)
    {
        try
        {
            // Pairs every child, deleted ones included, with this node through a ContextHandler
            // built around callback; an ElementException goes to the callback instead of being
            // thrown.
            pairAll(parentNode.getStore(),
                    parentNode,
                    parentNode.resolveOwner(null),
                    new ContextHandler(callback),
                    null, true, tags);
        }
        catch (ElementException ex)
        {
            callback.onErrorReceived(ex);
        }
    }

    public ArrayList pairUp(Resolver res,
                            ElementMatcher nf,
                            ElementKey parent,
                            byte... tags) throws MultipleElementException
    {
        // Fetches each matching child remotely, deleted ones included; any failure is thrown after
        // the loop together with the results fetched so far.
        return pairAll(res, nf, parent, Accessor.GET_REMOTE, null, true, tags);
    }

    public ArrayList pairUpHandled(Resolver res,
                                      ElementMatcher nf,
                                      ElementKey parent,
                                      EntryWriter ew,
                                      boolean isSaveType,
                                      byte... tags)
    {
        
        // Local fetch in which failures go to ew first; only the failures that ew itself rejects
        // are grouped and thrown.
        return pairAll(res, nf, parent, Accessor.GET_LOCAL,
                       ew, isSaveType, tags);
    }

    public ArrayList pairUpSkipping(Resolver res,
                                         ElementMatcher nf,
                                         ElementKey parent,
                                         byte... tags)
    {
        // Local fetch of all matching children, deleted ones included, with every failure grouped
        // and thrown.
        return pairAll(res, nf, parent, Accessor.GET_LOCAL, null, true, tags);
    }

    public ArrayList mapChildren(Resolver res,
                                    EntryWriter mapper,
                                    LinkedFolder lf,
                                    byte... exclude) throws ElementException
    {
        ArrayList list = new ArrayList();

        Collection<ElementKey> children;
        // The lock covers only the creation of the view; iteration runs outside it, and a
        // concurrent change to the set makes the view throw ConcurrentModificationException.
        synchronized(this)
        {
            children = this.asList();
        }

        for (ElementKey child : children)
        {
            // Children whose type is in exclude are skipped.
            if (child.matchesAnyType(exclude))
                continue;

            try
            {
                list.add(Accessor.GET_LOCAL.fetch(res,
                                               null,
                                               new KeyPair(lf.getKey(),
                                                          child)));
            }
            catch(ElementException e)
            {
                // An exception thrown by mapper propagates and ends the loop.
                mapper.handle(child, e);
            }
        }

        return list;
    }

    // broken references go to the writer if there is one; the rest are
    // collected and thrown together with the results gathered so far
    @SneakyThrows
    private ArrayList pairAll(Resolver res,
                               ElementMatcher nf,
                               ElementKey parent,
                               Accessor f,
                               EntryWriter ew,
                               boolean isSaveType,
                               byte... tags)
    {
        ArrayList results = new ArrayList();
        BrokenReferenceGroup group = null;

        List children = this.listFiltered(nf,
                                          isSaveType,
                                          tags);
        for (Object t : children)
        {
            ElementKey child = (ElementKey)t;

            try
            {
                // The same matcher nf both filters the list and is passed to fetch.
                results.add(f.fetch(res, nf,
                                                    new KeyPair(
                                                                    parent,
                                                                    child)));
            }
            catch (ElementException e)
            {
                if (ew != null)
                {
                    try
                    {
                        ew.handle(child, e);
                    }
                    catch(ElementException e2)
                    {
                        // When the writer rejects the failure, the original exception e is grouped
                        // and e2 is dropped.
                        if (group == null)
                            group = new BrokenReferenceGroup(e);
                        else
                            group.addContaining(e);
                    }
                }
                else
                {
                    if (group == null)
                        group = new BrokenReferenceGroup(e);
                    else
                        group.addContaining(e);
                }
            }
        }

        // SneakyThrows lets the group be thrown without a throws clause.
        if (group == null)
            return results;
        else
        {
            group.addExtras(results);
            throw group;
        }
    }

    public boolean addChild(ElementKey child)
    {
        assert (!child.isFolderKey());

        // Returns false without any change for a key already present; folder keys go through
        // insertChild instead.
        if (contains(child))
            return false;
        else
        {
            table.addChild(child);
            return true;
        }
    }

    public boolean insertChild(ElementKey folderKey, int index)
    {
        // Only folder keys; returns false when the key is present, otherwise inserts at index
        // without reordering anything else.
        assert (folderKey.isFolderKey());

        if (contains(folderKey))
            return false;
        else
        {
            table.insertChild(folderKey, index);
            return true;
        }
    }

    /**
     * Adds each key that is not present yet: folder keys go in front (index 0), other keys are
     * appended.
     */
    public void addKeys(ElementKey... keys)
    {
        // Each folder key is inserted at 0, so folder keys given in one call end up in reverse
        // order: F1, F2 yields F2, F1 ahead of the rest.
        for (ElementKey key : keys)
        {
            if (key.isFolderKey())
                insertChild(key, 0);
            else
                addChild(key);
        }
    }

    /**
     * Returns how many of keys were present and removed.
     */
    public int removeCount(ElementKey... keys)
    {
        return this.table.removeCount(keys);
    }

    /**
     * Returns the removed child's type, or 0 when the child is absent.
     */
    public byte removeChild(ElementKey key)
    {
        return this.table.removeChild(key);
    }

    public int countDeleted()
    {
        return this.table.countDeleted();
    }

    /**
     * Locks this set while cloning; the table array is cloned, so the copy can change
     * independently.
     */
    public synchronized ChildSet copy()
    {
        try
        {
            ChildSet result = (ChildSet)super.clone();
            result.table = table.copy();
            return result;
        }
        catch(CloneNotSupportedException e)
        {
            throw new StoreException2(e);
        }
    }

    public void toBytes(ByteBuffer into)
    {
        table.toBytes(into);
    }

    /**
     * Static synchronized, so it locks on the ChildSet class rather than on any instance.
     */
    public static synchronized ChildSet fromBytes(ByteBuffer from)
    {
        return new ChildSet(from);
    }

    public synchronized byte getTag(ElementKey child)
    {
        int index = table.indexOf(child);
        // 0 also stands for a missing child.
        return (index == -1) ? 0
                             : table.getTag(index);
    }

    public void replaceChild(ElementKey replaced, ElementKey substituteFor)
    {
        // replaced must be present and of the same type; the slot keeps its old flag byte, so a
        // deleted mark carries over to substituteFor.
        assert(replaced.getType() == substituteFor.getType());
        int index = table.indexOf(replaced);
        table.replaceChild(index, substituteFor);
    }

    public void markDeleted(ElementKey child)
    {
        this.table.markDeleted(child);
    }

    public boolean isDeletedKey(ElementKey key)
    {
        // key must be present, because an index of -1 makes isDeleted throw.
        return isDeletedAt(this.table.indexOf(key));
    }

    public boolean isDeletedAt(int index)
    {
        return this.table.isDeleted(index);
    }

    public boolean hasDeleted()
    {
        return this.table.hasDeleted();
    }

    public boolean noPendingChildren()
    {
        return this.table.noPendingChildren();
    }

    public boolean isSorted()
    {
        return this.table.isSorted();
    }

    public void sortWithKeys(CollationKey[] keys)
    {
        ArrayList elements = new ArrayList();
        ArrayList flags = new ArrayList();

        // Removes the folder keys together with their flag bytes and compacts the remaining
        // children.
        extractPending(elements, flags);

        ElementKey[] fe = 
            (ElementKey[]) elements.toArray(new ElementKey[elements.size()]);
        Byte[] fb =
            (Byte[]) flags.toArray(new Byte[flags.size()]);

        // keys is sorted together with the extracted keys and their flags, so position i of each
        // array belongs to the same child.
        ArrayUtils.sortParallel((Comparator) null, new Object[][] { keys, fe, fb });
        // Puts the sorted folder keys back and marks the array sorted.
        table.appendAll(fe, fb);
    }

    ElementKey getChildAt(int i)
    {
        return this.table.getChild(i);
        
    }

    public boolean equals(Object o)
    {
        // Anything that is not a ChildSet is unequal. Deleted children take part in the comparison.
        if (!(o instanceof ChildSet))
            return false;
        return ((ChildSet)o).asList().equals(this.asList());
    }

    public boolean isCompatibleWith(ChildSet other)
    {
        // Passing the arguments the other way round gives the same answer, because the check is
        // symmetric.
        return other.table.isCompatibleWith(this.table);
    }

    public int hashCode()
    {
        // Hashes the same list view that equals compares, so equal sets hash alike.
        return this.asList().hashCode();
    }

    private void extractPending(ArrayList elements,
                                ArrayList flags)
    {
        // Each folder key is read before its slot is nulled, and the loop runs to the original
        // length because compact shrinks the array only afterwards; the table must hold no null
        // slots on entry.
        for (int i = 0; i < this.table.getLength(); i++)
        {
            ElementKey key = this.table.getChild(i);

            if (key.isFolderKey())
            {
                elements.add(key);
                flags.add(table.getStoredTag(i));
                table.clearSlot(i);
            }
        }

        table.compact(elements.size());
    }

    public int length()
    {
        return this.table.getLength();
    }

    public String toString()
    {
        return this.table.toString();
    }

    @Override
    public synchronized Object clone()
    {
        return copy();
    }
}
