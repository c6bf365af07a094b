package app.ui;

/** Dialog facade to show detailed trade properties. */
public class DetailedTradePage extends DialogFacade implements BatchListener2 {
    /** The trade to view. */
    private EarningsRecord trade;
    
    /** Pending results, or <code>null</code> if no results have arrived yet. */
    private NodeId[] items;
    
    /** The storage addresses for the pending results. */
    private Address[] results;

    /** Creates a new trade details dialog.
     * @param dispatcher the ID lookup scheduler
     * @param info the selected trade */
    public DetailedTradePage(Dispatcher dispatcher, QuotaInfo info) {
        super(new FooterPane(DialogMessages.getOkLabel(), null));
        this.trade = info.getEarned();
        
        // Registers this page for the trade's node ids. Results arrive later through
        // onRecordBatch, and until then findResult returns null.
        dispatcher.notifyRecords(this, this.trade.getNodeIdObjects());
    }
    
    @Override
    public FacadeHeader createHeader() {
        return new FacadeHeader(Messages2.getString(
                "DetailedTradeFacade.Subtitle"), Messages2
                .getString("DetailedTradeFacade.HeaderSubtitle"));
    }

    @Override
    public String getTitle() {
        return Messages2.getString("DetailedTradeFacade.Title");
    }
    
    /** Returns the trade properties.
     * @return the trade */
    public EarningsRecord getTrade() {
        return trade;
    }

    /**
     * items and results are parallel arrays: results[i] is the address of items[i]. Each batch
     * replaces the previous one rather than merging with it.
     */
    public void onRecordBatch(NodeId[] items, Address[] results) {
        this.items = items;
        this.results = results;
        requestRefresh();
    }
    
    /**
     * Errors leave the fields unchanged, so lookups keep returning null.
     */
    public void onError(ChainedIOException e) {
    }
    
    public void onRemoteError(SerializableException e) {
    }

    /** Returns the location of a given trade.
     * @param id the row to get data for
     * @return the location, or <code>null</code> if not known */
    public Address findResult(NodeId id) {
        if (items == null)
            return null;
        
        // -1 means the id is not in the last batch. results must be at least as long as items.
        int index = ArrayUtils.indexOf(items, id);
        if (index == -1)
            return null;

        return results[index];
    }
}
