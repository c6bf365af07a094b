/*
 * Fetches a paged list of pieces through the scheduler, schedules each piece with its own
 * PieceCallback, and calls the listener's finishUpload once no request and no piece is
 * outstanding. pendingTasks counts open requests, starting at 1 for the first one sent by
 * setListener, and queuedPieces counts pieces scheduled but not yet handled.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

public class UploadSession implements StreamingResponseHandler, ItemEndVisitor {

    UploadToken store;
    UploadManager manager;
    PieceUploader listener;
    NodeVisitor3 scheduler;
    private int pendingTasks;
    int queuedPieces;

    public UploadSession(UploadManager file, NodeVisitor3 visitor, UploadToken store) {
        manager = file;
        pendingTasks = 1;
        queuedPieces = 0;

        this.store = store;
        this.scheduler = visitor;
    }

    public void setListener(PieceUploader callback) {
        listener = callback;
        scheduler.visitItemEnd(this, store);
    }

    public void onRemoteError(SerializableException error) {
        throw new RuntimeException(error);
    }

    public void onError(ChainedIOException error) {
        // An IO error resends the same request later; pendingTasks is unchanged because that
        // request is still outstanding.
        Runnable task = new RescheduleTask(this);
        OverdueWatcher.runLater(task);
    }

    protected void checkFinished() {
        if (queuedPieces == 0 && pendingTasks == 0) {
            listener.finishUpload();
        }

    }

    public void visitItemEnd(Request3 state) {
        int itemCount = state == null ? 0 : state.getItems().size();
        // Counted before checkFinished runs below, so the final page cannot finish the session
        // while its own pieces are still queued.
        queuedPieces += itemCount;

        if ((state != null) && (state.hasMore())) {
            scheduler.visitItem(new ResponseHandler2(this, state), store, state.getPartitionKey(), state.getCount());
        } else {
            pendingTasks--;
            checkFinished();
        }

        if (state != null) {
            ArrayList items = state.getItems();
            for (Iterator i = items.iterator(); i.hasNext();) {
                RequestItem restoredPiece = (RequestItem) i.next();

                schedule(scheduler, restoredPiece);
            }
        }
    }

    final void schedule(NodeVisitor3 visitor, RequestItem restoredPiece) {
        visitor.visitBlob(new PieceCallback(this, restoredPiece, visitor), restoredPiece.getBlobId());
    }

    public void onHeader(PacketHeader header, PartitionKey key, boolean hasMore) {
        // Each header raises pendingTasks; setEnded(false) lowers it again and may finish the
        // session.
        pendingTasks++;
    }

    public void setEnded(boolean value) {
        if (!value) {
            pendingTasks--;
            checkFinished();
        }
    }
}
