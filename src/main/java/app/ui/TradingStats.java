/*
 * Builds the HTML text of a status section on storage trading from the online-time log and the
 * storage quota, with lines joined by <br /> tags. The current stored size comes from the storage
 * node, and its line is left out when that lookup throws a cache exception.
 */
package app.ui;

public class TradingStats extends AbstractSection {
    private NetworkController stats;
    private StorageQuota account;

    public TradingStats(NetworkController stats, StorageQuota account) {
        super("Trading Stats");
        this.stats = stats;
        this.account = account;
    }

    @Override
    public String getContent() {
        OnlineTimeLog data = stats.getSettings();
        long global = data.getLastSampleTime();
        int universeSize = data.getItems().length;
        long limit = account.getEffectiveLimit();
        double local = data.getDuration();

        String content = "";
        content += "Average online time: " + Formatter.formatPercentDigits(data.getLastValue(), 4) + "<br />";
        content += "Current limit: " + Formatter.formatSize(limit) + "<br />";
        // The interval shown is the fixed 7200000 ms, two hours, passed to the formatter, not a
        // value read from the log.
        content += "Last update (every " + Formatter.formatDuration(7200000L)+ "): "
                + Formatter.formatTimestamp(data.getLastTimestamp()) + "<br />";
        content += "Locally stored data (at last update): " + Formatter.formatSize(global) + "<br />";

        try {
            // global is reused here and holds the node's current used size from this point on.
            global = stats.getScheduler().getStorageNode().getUsedSize();
            content += "Locally stored data (current): " + Formatter.formatSize(global) + "<br />";
        } catch (CacheException | CacheException2 e) {
            // ignore
        }
        content += "Total earned storage from this device: " + Formatter.formatSize(local) + "<br />";
        content += "The earned storage is split among " + universeSize + " users" + "<br />";
        return content;
    }
}
