/*
 * Handles the reply for one piece. An IO error schedules a RetryTask2 through OverdueWatcher, a
 * remote error is rethrown unchecked, and a block range is reported piece by piece, registered
 * with the manager and counted off the session.
 */
package app.ui;

class PieceCallback implements BlobVisitor {

    final UploadSession session;
    private final RequestItem piece;
    private final NodeVisitor3 scheduler;

    PieceCallback(UploadSession session, RequestItem piece, NodeVisitor3 scheduler) {
        this.session = session;
        this.piece = piece;
        this.scheduler = scheduler;
    }

    public void onRemoteError(SerializableException error) {
        throw new RuntimeException(error);
    }

    public void onError(ChainedIOException error) {
        // retry the piece later
        RetryTask2 retry = new RetryTask2(this, scheduler, piece);
        OverdueWatcher.runLater(retry);
    }

    public void handleBlob(BlockRange blocks) {
        PieceId[] pieces = blocks.getPieces();

        for (PieceId pieceHash : pieces) {
            session.listener.reuploadPiece(pieceHash, blocks.getSize());
        }

        session.manager.createUpload(piece.getBlobId(), blocks);
        // Decremented before checkFinished so the session sees this piece as done.
        session.queuedPieces--; // this task is finished now
        session.checkFinished();
    }
}
