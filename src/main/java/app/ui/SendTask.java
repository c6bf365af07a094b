/*
 * Runnable that applies metadata to one piece download and then queues its block requests on the
 * downloader's request queue. If either step throws DownloadFailedException or
 * PieceFinishedException, the piece is removed from the downloader.
 */
package app.ui;

class SendTask implements Runnable {
    final PieceStartCallback connection;
    private final PieceDownload handler;
    private final SessionKey2 message;
    private final HashBuckets context;

    SendTask(PieceStartCallback connection, PieceDownload handler,
            SessionKey2 message, HashBuckets context) {
        this.connection = connection;
        this.handler = handler;
        this.message = message;
        this.context = context;
    }

    public void run() {
        try {
            // Metadata must be set first; requesting blocks depends on it.
            handler.setMetadata(message, context);
            handler.requestBlocks(this.connection.downloader.requestQueue);
        } catch (DownloadFailedException ex) {
            this.connection.downloader.removePiece(this.handler);
        } catch (PieceFinishedException ex) {
            this.connection.downloader.removePiece(this.handler);
        }
    }
}
