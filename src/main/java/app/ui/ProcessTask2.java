package app.ui;

class ProcessTask2 implements Runnable {
    final Downloader session;
    private final BlockRequest request;
    private final Block context;

    ProcessTask2(Downloader session, BlockRequest request, Block context) {
        this.session = session;
        this.request = request;
        this.context = context;
    }

    public void run() {
        // Runs before the done check, so a request that already has its outcome frees its slot too.
        session.requestQueue.release();

        if (!request.isDone()) {
            PieceDownload piece = request.getPiece();

            try {
                piece.onBlockReceived(request, context);
                // A finished piece is taken out of the downloader.
                piece.decodeAndFinish();
            } catch (PieceFinishedException ex) {
                session.removePiece(piece);
            }
        }
    }
}
