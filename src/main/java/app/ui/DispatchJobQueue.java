/*
 * Holds pending dispatch jobs in arrival order and hands out short sequence numbers. Replies are
 * matched back to their job by sequence through find, which may also remove the job.
 */
package app.ui;

import java.util.Iterator;
import java.util.LinkedList;

public class DispatchJobQueue {
    private final LinkedList jobs = new LinkedList();
    private short sequenceCounter = 0;

    public synchronized void enqueue(DispatchJob job) {
        jobs.add(job);
    }

    public boolean isEmpty() {
        return jobs.isEmpty();
    }

    public DispatchJob[] snapshot() {
        //noinspection SuspiciousToArrayCall
        return (DispatchJob[]) jobs.toArray(new DispatchJob[0]);
    }

    public int size() {
        return jobs.size();
    }

    /**
     * Returns the first job with that sequence; if none matches, it throws with the counter and
     * the queue head to aid diagnosis.
     */
    public synchronized DispatchJob find(short seq, boolean removeFromQueue) {
        Iterator iter = jobs.iterator();
        DispatchJob job = null;
        while (iter.hasNext()) {
            job = (DispatchJob) iter.next();
            if (seq == job.getSequence()) {
                if (removeFromQueue)
                    iter.remove();
                return job;
            }
        }
        assert !iter.hasNext();
        String status = "Invalid sequence number " + seq + ", current: " + sequenceCounter + ", first on queue: " + peek();
        throw new RuntimeException(status);
    }

    public String toString() {
        return "DispatchJobQueue[size=" + size() + "]";
    }

    public synchronized DispatchJob peek() {
        return jobs.isEmpty() ? null : (DispatchJob) jobs.getFirst();
    }

    /**
     * Post-increment returns the current value; after 32767 the short wraps to -32768.
     */
    public short nextSequence() {
        return sequenceCounter++;
    }
}
