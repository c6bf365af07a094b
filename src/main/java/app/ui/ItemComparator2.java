package app.ui;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Raw Comparator: compare() casts both arguments to BackupEntry.
 */
class ItemComparator2 implements Comparator {

    private static final Comparator comparator = SpaceSensitiveCollator.getDefaultComparator();

    private final OverviewColumn column;

    private final boolean descending;

    /**
     * Constructor.
     * 
     * @param column The column used for comparison.
     * @param descending true if the sorting is descending, false if it is ascending order.
     */
    public ItemComparator2(OverviewColumn column, boolean descending) {
        super();
        this.column = column;
        this.descending = descending;
    }

    /**
     * Compares two rows by the configured column.
     * 
     * @param o1 The first {@link BackupEntry} to compare.
     * @param o2 The second {@link BackupEntry} to compare.
     * @return The column based comparison result, negated if descending. If an entry can't be read, the result of
     *         comparing the owners of both entries.
     */
    public int compareRows(BackupEntry o1, BackupEntry o2) {

        // Rows are compared through their getRoot() configs.
        BackupConfig sync1 = o1.getRoot();
        BackupConfig sync2 = o2.getRoot();

        int result = 0;

        try {
            switch (column) {
            case NAME:
                result = comparator.compare(sync1.getRoot().getNameString(),
                	sync2.getRoot().getNameString());
                break;

            case LOCAL_FOLDER:
                result = comparator.compare(sync1.getPath(), sync2.getPath());
                break;

            case SIZE:
                long b1;
                ChangeSet changes = sync1.getProgress();
                if (changes == null || changes.getBytes() == 0) {
                	b1 = sync1.getRoot().newSizeHolder().getSize();
                } else {
                	b1 = changes.getBytes();
                }

                long b2;
                changes = sync2.getProgress();
                if (changes == null || changes.getBytes() == 0) {
                	b2 = sync2.getRoot().newSizeHolder().getSize();
                } else {
                	b2 = changes.getBytes();
                }

                // Only the sign is kept. Example: 5 and 3 give 1.
                result = Long.signum(b1 - b2);
                break;

            case LAST_COMPLETION:
                Calendar cal1 = sync1.getLastBackupTime();
                Calendar cal2 = sync2.getLastBackupTime();

                // With ascending order, entries without a last backup time sort after those with
                // one.
                if (cal1 == null) {
                    result = cal2 == null ? 0 : 1;
                } else {
                    result = cal2 == null ? -1 : cal1.compareTo(cal2);
                }
                break;

            case COMPUTER:
                result = comparator.compare(sync1.getRemotePath(), sync2.getRemotePath());
                break;

            case INTERVAL:
                // Intervals are ordered by enum declaration order, not by duration.
                result = sync1.getOptions().ordinal() - sync2.getOptions().ordinal();
                break;

            case NEXT_SYNC:
                result = sync1.getNextRun().compareTo(sync2.getNextRun());
                break;
            }

            // Descending simply negates the column result.
            return descending ? -result : result;

        } catch (ItemException e) {
            // The fallback compares the owners and ignores the descending flag.
            return sync1.getOwner().compareKeys(sync2.getOwner());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareRows((BackupEntry) o1, (BackupEntry) o2);
    }
}
