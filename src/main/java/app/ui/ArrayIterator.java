/*
 * Walks a fixed Object array given by a CopyOnWriteList, advancing pos with each next; removal is
 * not supported and always throws UnsupportedOperationException.
 */
package app.ui;

import java.util.Iterator;

class ArrayIterator implements Iterator
{
    private final Object[] objects;
    int pos;
    final CopyOnWriteList owner;

    ArrayIterator(final CopyOnWriteList owner, final Object[] objects)
    {
        this.owner = owner;
        this.objects = objects;
        pos = 0;
    }

    public boolean hasNext()
    {
        // True while pos is below the array length, so an empty array yields nothing.
        if (pos < objects.length)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public Object next()
    {
        return objects[pos++];
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
