/*
 * Builds a name-ordered index over the shortcut-type children of a copied ChildSet in steps:
 * listAll returns the first batch, and each listFor call stores one record's collation key and
 * hands out the next batch after the last record of the current one. The first keyFor, put or
 * remove then sorts the copy and the caller's model by those keys, and afterwards keeps keys, copy
 * and model aligned by index. Lookups binary-search keys and skip deleted children.
 */
package app.ui;

import java.text.CollationKey;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SortedIndex implements MutableIndex
{
    private int position;
    private final ChildSet table;
    private CollationKey[] keys;
    private List childList;

    public SortedIndex(ChildSet table)
    {
        // Works on a copy so that listing does not touch the caller's set before sortTable runs.
        this.table = table.copy();
    }
    
    public Collection listAll()
    {
        this.childList = this.table.listDefault();
        this.keys = new CollationKey[childList.size()];
        return nextBatch();
    }

    // hands out the children in batches of 500
    private Collection nextBatch()
    {
        if (position == childList.size())
            return null;
        else
        {
            int end = Math.min(childList.size(), position + 500);

            List batch = childList.subList(position, end);
            position = end;

            return batch;
        }
    }
    
    public Collection listFor(Record record)
    {
        int index = this.childList.indexOf(record.key());
        assert(keys[index] == null);
        keys[index] = record.schema().getSortKey();
        // Example: the first batch covers 0 to 499 and sets position to 500, so the record at 499
        // triggers the next batch; nextBatch returns null once position reaches the end.
        return (index == position - 1) ? nextBatch() : null;
    }
    
    private void sortTable(ChildSet model)
    {
        assert(this.table.isCompatibleWith(model)):
                model + " <-> " + this.table;

        if (!model.isSorted())
        {
            // The table gets a clone while the model gets keys itself, so both sorts start from
            // the same key order.
            table.sortWithKeys(keys.clone());
            model.sortWithKeys(keys);

            assert(this.table.isCompatibleWith(model)):
                    model + " <-> " + this.table;
        }

        this.childList = null;
    }

    public ElementKey keyFor(ChildSet children, Name name)
    {
        sortTable(children);

        int index = Arrays.binarySearch(keys, name.getSortKey());

        if (index < 0)
            return null;

        // binarySearch may land on any equal key, so step back to the first key of the run, then
        // walk forward past deleted children to the first live one.
        while (index > 0)
        {
            if (keys[index - 1].equals(name.getSortKey()))
                index--;
            else
                break;
        }

	    assert (keys[index].equals(name.getSortKey()));

        while (index < keys.length)
        {
            if (keys[index].equals(name.getSortKey()))
            {
                if (children.isDeletedAt(index))
                {
                    index++;
                    continue;
                }

                return table.getChildAt(index);
            }
            else
                return null;
        }

        return null;
    }

    public void put(ChildSet model, Name name, ElementKey key)
    {
        sortTable(model);

        int index = Arrays.binarySearch(keys, name.getSortKey());

        if (index < 0)
            index = -index - 1;

        keys = ArrayUtils.insertItem(keys, name.getSortKey(),
                                     index, new CollationKey[keys.length + 1]);
        model.insertChild(key, index);
        table.insertChild(key, index);
    }

    public void remove(ChildSet model, ElementKey key)
    {
        sortTable(model);
        assert(model.isCompatibleWith(table));

        // The index is taken before removal so that keys drops the same position.
        int index = model.indexOf(key);
        model.removeChild(key);
        table.removeChild(key);

        if (index < keys.length)
            keys = (CollationKey[]) ArrayUtils.removeIndex(keys, index,
                                          new CollationKey[keys.length - 1]);
    }
}
