/*
 * Row model for one transfer in the upload window: it reads name, status, progress and timing from
 * the ReadStream and forwards pause, start and remove to it. It registers itself as a listener of
 * that transfer, so result events fire a refresh and progress events request one. The hidden flag
 * and state it exposes feed UploadItemComparator and the window's show-completed filter.
 */
package app.ui;

public class UploadItemFacade extends TransferItemFacade implements ReadOptions {

    private ReadStream transfer;

    public UploadItemFacade(KeyPair key, ItemModel context, ReadStream transfer) {
        super(context, key);
        // When assertions are enabled, an active transfer is rejected here.
        assert !transfer.isActive();
        this.transfer = transfer;
        this.transfer.addListener(this);
    }

    @Override
    public Object[] getValues() {
        // The full row is returned only while UserServices.loginPending is set; otherwise there
        // are four values: image, name, size and source.
        if (UserServices.loginPending) {
            return new Object[] { getImage(), getName(), getStatusText(), getSize(), getSource(), getType(),
                                  getExtraInfo(), getFormattedSize(), getRemainingTime() };
        } else {
            return new Object[] { getImage(), getName(), getSize(), getSource() };
        }
    }

    private String getType() {
        return transfer.getStatus().isHidden() ? Messages2.getString("UploadItemFacade.10") : Messages2.getString("UploadItemFacade.11");
    }

    @Override
    public boolean isRunning() {
        return transfer.getStatus().isRunning();
    }

    @Override
    public boolean isStopped() {
        return !transfer.getStatus().isRunning();
    }

    @Override
    public void pause() {
        transfer.pause(StopReason.PAUSED_BY_USER);
    }

    @Override
    public void start() {
        transfer.requestStart(Clock.now());
    }

    @Override
    protected String getExtraInfo() {
        return "";
    }

    @Override
    protected String getRemainingTime() {
        long timeRemaining = Clock.remainingMillis(transfer.getStatus().getRunTime());
        return timeRemaining == -1 ? "" : Formatter.formatTimestamp(timeRemaining);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    protected String getSource() {
        // Hidden transfers show no percentage text.
        return isHidden() ? "" : transfer.getPercentText();
    }

    @Override
    protected double getProgress() {
        // Converts the percent to a fraction; for example 45 becomes 0.45.
        return transfer.getPercent() / 100.0;
    }

    @Override
    public void remove() {
        // The transfer is finished before the store entry is removed. A ItemException is ignored,
        // so the transfer stays finished.
        transfer.finish(StopReason.ABORTED_BY_USER);
        try {
            App.getStore().getAccountStore().remove(getPath());
        } catch (ItemException ex) {
        }
    }

    @Override
    protected long getSizeBytes() {
        return Clock.remainingMillis(transfer.getStatus().getRunTime());
    }

    @Override
    protected String getStatusText() {
        return transfer.getStatus().toString();
    }

    public void onTransferResult(ReadStream transfer, TransferStatus2 state, ErrorEvent ex) {
        // A result refreshes at once through fireRefresh, while progress only requests a refresh.
        fireRefresh();
    }

    public void onTransferProgress(ReadStream transfer, int transferId, int percent) {
        requestRefresh();
    }

    public double getScore() {
        // The transfer's ETA serves as the comparator's score.
        return transfer.getEta();
    }

    public boolean isHidden() {
        return transfer.getStatus().isHidden();
    }

    public TransferStatus2 getPriority() {
        return transfer.getStatus().getState();
    }

}
