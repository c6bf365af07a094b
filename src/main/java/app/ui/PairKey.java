/*
 * Makes an unordered pair of element keys usable as a hash key. The constructor sorts the two keys
 * with compareKeys, so (a, b) and (b, a) end up with the same first and second. equals and
 * hashCode then compare that sorted pair.
 */
package app.ui;

public class PairKey {
    private ElementKey first;
    private ElementKey second;

    public PairKey(Relation pend) {
        // Only the first two keys of the relation are used.
        this(pend.getKeys()[0], pend.getKeys()[1]);
    }

    public PairKey(ElementKey first, ElementKey second) {
        // order the keys so that both directions of a pair map to the same key
        if (first.compareKeys(second) > 0) {
            ElementKey temp = first;
            first = second;
            second = temp;
        }
        this.first = first;
        this.second = second;
    }

    public ElementKey getFirst() {
        return first;
    }

    public ElementKey getSecond() {
        return second;
    }

    @Override
    public int hashCode() {
        return first.hashCode() ^ second.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        PairKey key = (PairKey) obj;
        if (!first.equals(key.first))
            return false;
        if (second.equals(key.second))
            return true;
        return false;
    }
}
