package app.ui;

public class PieceRequest extends ProgressTracker2 {
    private PieceHash entry;
    private UploadManager owner;

    public PieceRequest(UploadManager owner, PieceHash entry) {
        this.entry = entry;
        this.owner = owner;
    }
    /**
     * Every update of the total also tells the owner that an upload is active.
     */
    public void setTotal(long total) {
        super.setTotal(total);
        owner.notifyActiveUpload();
    }
    public PieceHash getEntry() {
        return entry;
    }
}
