/*
 * Tracks per-piece upload state shared by blob uploads and reports changes to one observer.
 * markCompleted puts a piece into a set and finishUpload takes it out, failPiece records an error,
 * and beginUpload sets the active piece. createUpload links a blob's UploadStatus to its listed
 * pieces. Later events on a piece post tasks for the linked uploads to the notifier executor, and
 * UploadStatus reads state back through the synchronized getters.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadManager {

    private static final Logger log = LoggerFactory.getLogger(UploadManager.class);
    private final File file;
    /**
     * Opened with false in the constructor; if the file is missing it stays null until getStore
     * opens it with true.
     */
    private DiskCache2 store;

    private PieceRequest activeUpload;
    private final HashMap errors;
    /**
     * Filled by markCompleted and emptied by finishUpload; getPieceProgress counts members as 0
     * bytes sent, and UploadStatus.isComplete treats any member as unfinished.
     */
    private final HashSet completed;
    /**
     * Maps each piece to the blobs whose uploads include it; createUpload links only pieces then
     * in completed, and finishUpload drops the entry.
     */
    private final MultiValueMap pieceUsers;
    final HashMap uploads;
    private TransferObserver listener;

    private final NamedExecutor notifier;

    public UploadManager(File file) {
        this.file = file;
        this.uploads = new HashMap();
        pieceUsers = new MultiValueMap();
        completed = new HashSet();
        errors = new HashMap();
        listener = new NoOpPieceListener();
        notifier = new NamedExecutor("Notifier");

        try {
            store = new DiskCache2(file, false);
        } catch (FileNotFoundException ex) {
        }
    }

    public synchronized void setListener(TransferObserver listener) {
        this.listener = listener;
        // Replays all current uploads to the new observer via the notifier.
        notifier.post(new UploadListNotifier(this, listener));
    }

    public synchronized boolean hasStore(){
        return store != null; 
    }
    public synchronized DiskCache2 getStore() throws FileNotFoundException {
        if (store == null) {
            store = new DiskCache2(file, true);
        }

        return store;
    }

    public synchronized void markCompleted(PieceId piece) {
        completed.add(piece);

        errors.remove(piece);
    }

    public synchronized TaskMonitor beginUpload(PieceId piece) {
        assert activeUpload == null;

        activeUpload = new PieceRequest(this, piece);

        return activeUpload;
    }

    public synchronized void finishUpload(PieceId piece) {
        completed.remove(piece);
        activeUpload = null;

        // Users are notified before the piece's links are removed, since notifyPieceUploads reads
        // them.
        notifyPieceUploads(piece, true);

        pieceUsers.remove(piece);
    }

    @SuppressWarnings("unchecked")
    private synchronized void notifyPieceUploads(PieceId piece, boolean requireCompletion) {
        for (BlobIdData user : (Collection<BlobIdData>) pieceUsers.get(piece)) {
            UploadStatus status = (UploadStatus) uploads.get(user);

            if (status != null) {
                TransferObserver upload = listener;
                try {
                    // A complete upload is removed and reported once through CompletionNotifier2,
                    // others get a progress task, and an UploadException from isComplete posts a
                    // timed task carrying it.
                    if (requireCompletion && status.isComplete()) {
                        uploads.remove(user);
                        notifier.post(new CompletionNotifier2(this, upload, user, status));
                    } else {
                        notifier.post(new PieceNotifyTask(this, upload, user, status));
                    }
                } catch (UploadException ex) {
                    notifier.post(new PieceNotifyTimedTask(this, upload, user, status, ex));
                }
            }
        }
    }

    public synchronized void failPiece(PieceId piece, IOException error) {
        activeUpload = null;

        errors.put(piece, error);

        notifyPieceUploads(piece, true);

    }

    public synchronized void notifyActiveUpload() {
        PieceRequest expectedUpload = activeUpload;

        if (expectedUpload != null) {
            notifyPieceUploads(expectedUpload.getEntry(), false);
        }
    }

    public synchronized UploadStatus createUpload(BlobIdData user, BlockRange source) {
        log.info("creating upload: number of pieces: " + source.getPieceCount());

        UploadStatus outgoing = new UploadStatus(this, user, source);

        for (PieceId piece : source.getPieces()) {
            // Only pieces currently in completed get this blob linked, so their later events reach
            // this status.
            if (completed.contains(piece)) {
                pieceUsers.add(piece, user);
            }
        }

        this.uploads.put(user, outgoing);

        TransferObserver upload = listener;
        notifier.post(new PieceNotifyAltTask(this, upload, user, outgoing));

        return outgoing;
    }

    public synchronized int getPieceProgress(PieceId piece) {

        if (activeUpload != null) {
            PieceRequest expectedUpload = activeUpload;
            if (expectedUpload.getEntry().equals(piece)) {
                // Scales the percentage to the 4194304-byte piece: 25 percent gives 1048576.
                int progress = ((expectedUpload.getPercent() * 4194304) / 100);

                assert progress <= 4194304;
                return progress;
            }
        }

        // An inactive piece counts as fully sent unless it is in completed, in which case it
        // counts as 0.
        if (completed.contains(piece)) {
            return 0;
        } else {
            return 4194304;
        }

    }

    public synchronized boolean isPieceCompleted(PieceId piece) {
        return completed.contains(piece);
    }

    public synchronized IOException getPieceError(PieceId piece) {
        return (IOException) errors.get(piece);
    }
}
