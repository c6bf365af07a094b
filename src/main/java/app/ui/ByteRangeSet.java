/*
 * Keeps an unordered list of byte ranges over a file and offers set-style operations on it: adding
 * and merging ranges, filling the gaps in a span, handing out pieces of ranges in bounded chunks,
 * and comparing two sets first by bounds and then by file content. Every method scans the whole
 * list from the start. getRanges hands out the list itself, so changes made through it show up in
 * all later queries.
 */
package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class ByteRangeSet implements Cloneable {
    /**
     * Raw list whose elements are cast to ByteRange on every access; its order is insertion order,
     * not offset order.
     */
    private final ArrayList ranges;

    public ByteRangeSet(DataRange... src) {
        ranges = new ArrayList(src.length);
        for (DataRange r: src)
            ranges.add(r.toRange());
    }

    public ByteRangeSet fillGaps(long offset, long rangeEnd) {
        long s = offset;
        // s moves only in the overlap branch, so after adding a range the loop relies on
        // firstOverlap reporting that new range on the next pass. Example on an empty set:
        // fillGaps(0, 100) finds no overlap, distanceToNext gives Long.MAX_VALUE, and the range 0
        // to 100 is added.
        while (s<rangeEnd) {
            long overlap = firstOverlap(s);
            if (overlap>0)
                s += overlap;
            else {
                long length = Math.min(rangeEnd-s, distanceToNext(s));
                ranges.add(new ByteRange(s, s+length));
            }
        }
        return this;
    }

    public boolean isSameContent(RandomAccessFile raf, ByteRangeSet other) {
        // The cheap checks come first: a count mismatch, or a range without a counterpart at the
        // same start, ends the comparison before the second loop reads any file data.
        if (ranges.size()!=other.ranges.size())
            return false;
        for (Iterator it=ranges.iterator(); it.hasNext(); ) {
            ByteRange range = (ByteRange) it.next();
            if (!range.sameRange(other.findRange(range.getStart())))
                return false;
        }
        for (Iterator it=ranges.iterator(); it.hasNext(); ) {
            ByteRange range = (ByteRange) it.next();
            if (!range.matchesData(raf, other.findRange(range.getStart())))
                return false;
        }
        return true;
    }
    
    public ByteRangeSet readAll(RandomAccessFile raf) throws IOException {
        ByteRangeSet res = new ByteRangeSet();
        for (Iterator it=ranges.iterator(); it.hasNext(); ) {
            ByteRange range = (ByteRange) it.next();
            // Each range is handed the file. The returned set gets fresh ByteRange objects with
            // the same bounds, so it shares no range objects with this set.
            range.writeTo(raf);
            res.ranges.add(new ByteRange(range.getStart(), range.getEnd()));
        }
        return res;
    }
    
    public long distanceToNext(long after) {
        // Starts at Long.MAX_VALUE, which is what an empty set returns; fillGaps caps that at its
        // own end.
        long min = Long.MAX_VALUE;
        for (Iterator it=ranges.iterator(); it.hasNext(); ) {
            ByteRange range = (ByteRange) it.next();
            min = Math.min(min, range.distanceTo(after));
        }
        return min;
    }

    public ByteRange takeRange(ByteRange current, long nextStart, int max) {
        // A max of zero or less hands back current untouched. Otherwise current is used only if it
        // still covers nextStart. If it does not, the first range covering nextStart is looked up
        // and the call repeats once with it, or null is returned when no range covers it.
        if (max>0) {
            if (current!=null && current.bytesFrom(nextStart)>0) {
                // A non-null result from split is added to the set as a separate range. When split
                // gives null and current now has size zero, current is dropped from the list.
                ByteRange least = current.split(nextStart, max);
                if (least!=null)
                    ranges.add(least);
                else if (current.size()==0)
                    ranges.remove(current);
                return current;
            }
            else {
                current = findRange(nextStart);
                if (current==null)
                    return null;
                else
                    return takeRange(current, nextStart, max);
            }
        }
        else
            return current;
    }

    public ByteRange findRange(long pos) {
        // Returns the first range in list order whose bytesFrom is positive, so among overlapping
        // ranges the earliest inserted wins.
        for (int i=0; i<ranges.size(); i++) {
            ByteRange range = (ByteRange) ranges.get(i);
            if (range.bytesFrom(pos)>0)
                return range;
        }
        return null;
    }
    
    /**
     * Returns that first positive bytesFrom value, or 0 when no range covers offset; fillGaps adds
     * it to its cursor.
     */
    private long firstOverlap(long offset) {
        long r = 0;
        for (Iterator it=ranges.iterator(); it.hasNext(); ) {
            ByteRange range = (ByteRange) it.next();
            r = range.bytesFrom(offset);
            if (r>0)
                return r;
        }
        return 0;
    }

    public void remove(long offset, long length) {
        // A length not above offset acts as a cut-off: each range is truncated to it and dropped
        // when truncateTo returns true. Otherwise length is taken as an end position, so
        // remove(10, 40) becomes add(10, 30), the range from 10 to 40.
        if (length<=offset) {
            for (Iterator it=ranges.iterator(); it.hasNext(); ) {
                ByteRange r = (ByteRange) it.next();
                if (r.truncateTo(length))
                    it.remove();
            }
        }
        else {
            add(offset, length-offset);
        }
    }

    public void add(long offset, long length) {
        ByteRange added = new ByteRange(offset, offset+length);
        // Each old range for which added.merge returns true is removed through the iterator, which
        // avoids a ConcurrentModificationException; the merged range is appended last.
        for (Iterator it=ranges.iterator(); it.hasNext(); ) {
            ByteRange old = (ByteRange) it.next();
            if (added.merge(old))
                it.remove();
        }
        ranges.add(added);
    }

    public long totalSize() {
        long total = 0;
        for (Iterator it=ranges.iterator(); it.hasNext(); ) {
            ByteRange r = (ByteRange) it.next();
            total += r.size();
        }
        return total;
    }

    public long maxOffset() {
        // Returns 0 for an empty set, otherwise the largest end among all ranges.
        long max = 0;
        for (Iterator it=ranges.iterator(); it.hasNext(); ) {
            ByteRange r = (ByteRange) it.next();
            if (r.getEnd()>max)
                max = r.getEnd();
        }
        return max;
    }
    
    public ArrayList getRanges() {
        // Returns the live list, not a copy.
        return ranges;
    }
    
}
