/*
 * Reports one blob's upload progress and outcome by asking UploadManager about each piece of its
 * block range.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadStatus {

    private static final Logger log = LoggerFactory.getLogger(UploadStatus.class);
    private final BlockRange source;
    final private BlobIdData owner;
    private final UploadManager manager;

    private int lastPiecesLeft = 0;

    public UploadStatus(UploadManager manager, BlobIdData owner, BlockRange source) {
        this.owner = owner;
        this.source = source;
        this.manager = manager;
    }

    public long getProgress() {
        long sum = 0;
        int piecesLeft = 0;
        for (PieceId piece : source.getPieces()) {
            int pieceSize = manager.getPieceProgress(piece);
            // Pieces below the full 4194304 bytes count as left: pieces at 0, 1048576 and 4194304
            // sum to 5242880 with two left.
            if (pieceSize < 4194304){
                piecesLeft++;
            }

            sum += pieceSize;
        }

        if(piecesLeft != lastPiecesLeft) {
            log.info(piecesLeft + " pieces left");
            lastPiecesLeft = piecesLeft;
        }
        
        return sum;
    }

    public boolean isComplete() throws UploadException {
        for (PieceId piece : source.getPieces()) {
            // Pieces are checked in order: the first one still in the manager's completed set
            // returns false, and an error on an earlier piece throws instead.
            if (manager.isPieceCompleted(piece)) {
                return false;
            }

            IOException error = manager.getPieceError(piece);
            if (error != null) {
                throw new UploadException(owner, error);
            }
        }

        return true;

    }

    public long getPaddedSize() {
        // Piece count times 4194304: three pieces pad to 12582912 bytes, the sum getProgress
        // reaches when all are sent.
        return source.getPieceCount() * 4194304L;
    }

    public long getSize() {
        return source.getSize();
    }

    public UploadException getFirstError() {
        for (PieceId piece : source.getPieces()) {
            IOException error = manager.getPieceError(piece);
            if (error != null) {
                return new UploadException(owner, error);
            }
        }

        return null;
    }
}
