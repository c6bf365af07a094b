/*
 * Orders EntryRecord objects by compareName on their entries' extensions; compare casts both
 * arguments, so any other type fails with ClassCastException.
 */
package app.ui;

import java.util.Comparator;

class SortKeyComparator implements Comparator{

    public int compareKeys(EntryRecord a, EntryRecord b){
        return a.getEntry().getExtension().compareName(b.getEntry().getExtension());
    }

    @Override
    public int compare(Object o1, Object o2){
        EntryRecord a = (EntryRecord) o1;
        EntryRecord b = (EntryRecord) o2;
        return compareKeys(a, b);
    }
}
