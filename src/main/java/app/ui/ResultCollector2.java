/*
 * Gathers an int score per LinkPair and returns the pairs ordered by falling score, with ties
 * broken by the link's own ordering. The list is capped at the IndexScope priority when that is
 * positive. The class is its own Comparator, so it sorts its keys by their stored scores.
 */
package app.ui;

import gnu.trove.TObjectIntHashMap;
import gnu.trove.TObjectIntProcedure;

import java.util.Arrays;
import java.util.Comparator;

public class ResultCollector2 implements TObjectIntProcedure, Comparator {
    private final TObjectIntHashMap hits = new TObjectIntHashMap();

    IndexScope mode;

    public ResultCollector2(final IndexScope mode) {
        this.mode = mode;
    }

    public LinkPair[] sortedResults() {
        final LinkPair[] result = (LinkPair[]) hits.keys(new LinkPair[hits.size()]);
        Arrays.sort(result, this);
        // A priority of 0 or less means no cap; with priority 50 and 80 hits, only the best 50 are
        // kept.
        if (mode.getPriority() > 0) {
            if (result.length > mode.getPriority()) {
                final LinkPair[] newResult = new LinkPair[mode.getPriority()];

                System.arraycopy(result, 0, newResult, 0, newResult.length);
                return newResult;
            }
        }
        return result;
    }

    public boolean addHit(final LinkPair link, final int score) {
        // A new key starts at score and a repeated key adds to it, so the same key given -2 and
        // then -3 ends at -5.
        hits.adjustOrPutValue(link, score, score);
        return true;
    }

    public int compareHits(final LinkPair left, final LinkPair right) {
        // Right minus left gives descending order: with left scoring 0 and right scoring -3 the
        // result is -3, so left sorts first.
        final int cmp = hits.get(right) - hits.get(left);

        if (cmp != 0) {
            return cmp;

        }

        return left.getLink().compareTo(right.getLink());
    }

    @Override
    public boolean execute(final Object key, final int value) {
        return addHit((LinkPair) key, value);

    }

    @Override
    public int compare(final Object left, final Object right) {
        return compareHits((LinkPair) left, (LinkPair) right);
    }

}
