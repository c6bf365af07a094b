package app.ui;

/** Text descriptions for the trade details. */
public class CheckPropertiesPage extends ControlUpdater {
    /** The settings log. */
    private OnlineTimeLog settings;
    
    /** Creates a new facade. */
    public CheckPropertiesPage() {
        // The settings are taken once from the current network when this facade is created.
        this.settings = DataApplication.currentNetwork().getSettings();
    }
    
    /** Returns the main header text.
     * @return the header name */
    public String getTitle() {
        return Messages2.getString("TradeProperties.Trade");
    }
    
    /** Returns text for an explanation of the trade.
     * @return the trade details */
    public String getExplanation() {
        return Messages2.getString("CheckPropertiesFacade.0");
    }
    
    /** Returns text for a warning about the trade.
     * @return the trade details */
    public String getWarning() {
        return Messages2.getString("CheckPropertiesFacade.1");
    }
    
    /** Returns whether the last recorded value exceeds 0.17.
     * @return <code>true</code> if the value is above the limit,
     * or <code>false</code> otherwise */
    public boolean isSufficientQuota() {
        // The comparison is strict, so a value of exactly 0.17 returns false.
        if (settings.getLastValue() > 0.17) {
            return true;
        }
        else {
            return false;            
        }
    }
    
    /** Returns the body for the quota chart.
     * @return the quota chart body */
    public ChartModel createQuotaBody() {
        // A new chart body is built on each call from the same settings.
        return new QuotaPrefsBody(settings);
    }
    
    /** Returns the note shown below the chart.
     * @return the chart footer note */
    public String getNote() {
        return Messages2.getString("CheckPropertiesFacade.6");
    }
}
