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
        // Runs before the cancel check, so cancelled requests are marked processed as well.
        session.requestQueue.markProcessed();

        if (!request.isCancelled()) {
            PieceDownload piece = request.getPiece();

            try {
                piece.onBlockReceived(request, context);
                // A finished piece is taken out of the downloader.
                piece.checkComplete();
            } catch (PieceFinishedException ex) {
                session.removePiece(piece);
            }
        }
    }
}
