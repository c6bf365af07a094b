package app.ui;

public class TimestampFilter implements EntryFilter {

    private long threshold;

    public TimestampFilter() {
        this.threshold = 0;
    }

    /**
     * Restricted nodes (ItemNode.setRestricted) are rejected while the clock is at or below the threshold, which stays
     * 0 as constructed.
     */
    public boolean accept(AbstractItemNode node) {
        if (node.isRestricted()) {
            if (Clock.now() <= getThreshold())
                return false;
        }
        return true;
    }

    public long getThreshold() {
        return threshold;
    }
}
