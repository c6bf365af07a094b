/*
 * An entry with a double score. Entries sort by descending score, with ties settled by the base
 * key, and equality follows that ordering.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Comparator;

public class ScoredItem extends KeyedEntry {
    private double score;
    private static final Comparator comparator = new ItemComparator();

    public ScoredItem(Link6 hash, int type, int count, double score) {
        super(hash, type, count);
        this.score = score;
    }

    public double getScore() {
        return this.score;
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        // Writes the base fields and then the score, the same order in which read consumes them.
        writeTo(buf);
        buf.putDouble(this.score);
    }

    public static ScoredItem read(ByteBuffer buf) {
        Link6 hash = Link6.read(buf);
        // Read and discarded only to move the buffer past it.
        ItemCounts.read(buf);
        int type = buf.getInt();
        int count = buf.getInt();
        double score = buf.getDouble();
        return new ScoredItem(hash, type, count, score);
    }

    @Override // app.ui.KeyedEntry
    public int compareKey(KeyedEntry o) {
        ScoredItem other = (ScoredItem) o;
        double otherScore = other.getScore();
        if (this.score == otherScore) {
            return super.compareKey(other);
        }
        // If this entry scores 0.4 and the other 0.9, the result is 1, so higher scores sort
        // first.
        return otherScore > this.score ? 1 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ScoredItem) {
            return compareKey((ScoredItem) o) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The score is truncated, so 0.4 and 0.9 both add 0 and stay consistent with equals.
        return super.hashCode() + ((int) this.score);
    }
}
