/*
 * Keeps timed events in the order they were added and hands out a copy of those whose timestamp
 * has not yet been passed by the nanoseconds elapsed since startNanos. Adding and pruning both
 * lock the entry list. A new copy is built only when an add has happened since the last snapshot;
 * otherwise the previous list is returned as it is.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class TimedEntryQueue {

    private long            startNanos;
    private LinkedList      entries = new LinkedList();
    private ArrayList       snapshot = new ArrayList();
    private boolean         dirty = true;

    public TimedEntryQueue(long firstTimestamp) {
        this.startNanos = firstTimestamp;
    }

    public Collection getSnapshot() {
        long ticks = System.nanoTime() - startNanos;

        if (dirty) {
            synchronized(entries) {
                while (entries.size() > 0
                        && ((TimedEvent)entries.getFirst()).getTimeStamp() < ticks) {
                    entries.removeFirst();
                }
                dirty = false;
                snapshot = new ArrayList(entries.size());
                snapshot.addAll(entries);
            }
        }
        return snapshot;
    }

    public void add(TimedEvent e) {
        e.setDuration(startNanos);
        synchronized(entries) {
            entries.addLast(e);
            dirty = true;
        }
    }
}
