/*
 * Walks a ChildList window through an index relative to its fromIndex, checking the list's
 * modCount on every call so that it fails with ConcurrentModificationException once the source
 * array changes; add, set and remove throw UnsupportedOperationException.
 */
package app.ui;

import java.util.ListIterator;

class ChildListIterator implements ListIterator
{
    int index = 0;
    final ChildList list;

    ChildListIterator(ChildList l, int location)
    {
        this.list = l;
        index = location;
    }

    public boolean hasNext()
    {
        list.checkModCount();
        return index < list.size;
    }

    public FlaggedElementKey nextNode()
    {
        list.checkModCount();
        // Reads at fromIndex plus the current index and then advances; size is not tested here, so
        // callers check hasNext first.
        return list.items[list.fromIndex + index++];
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public void addNode(ElementKey o)
    {
        throw new UnsupportedOperationException();
    }
    
    public boolean hasPrevious()
    {
        list.checkModCount();
        return index > 0;
    }
    
    public int nextIndex()
    {
        list.checkModCount();
        return index;
    }
    
    public FlaggedElementKey previousNode()
    {
        list.checkModCount();
        // Steps back before reading, so next followed by previous returns the same element.
        return list.items[list.fromIndex + --index];
    }
    
    public int previousIndex()
    {
        list.checkModCount();
        return index - 1;
    }
    
    public void setNode(ElementKey o)
    {
        throw new UnsupportedOperationException();
    }

    public Object previous()
    {
        return (Object)previousNode();
    }
    public Object next()
    {
        return (Object)nextNode();
    }
    public void add(Object object)
    {
        addNode((ElementKey) object);
    }
    public void set(Object object)
    {
        setNode((ElementKey) object);
    }
}
