/*
 * Progress tracker for one piece that, whenever its total is set, also tells its UploadManager an
 * upload is active.
 */
package app.ui;

public class PieceRequest extends ProgressTracker2 {
    private PieceId entry;
    private UploadManager owner;

    public PieceRequest(UploadManager owner, PieceId entry) {
        this.entry = entry;
        this.owner = owner;
    }
    public void setTotal(long total) {
        super.setTotal(total);
        owner.notifyActiveUpload();
    }
    public PieceId getEntry() {
        return entry;
    }
}
