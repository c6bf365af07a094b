/*
 * Runnable that retries one failed piece: the callback's session schedules it again with the same
 * scheduler, which creates a fresh PieceCallback.
 */
package app.ui;

class RetryTask2 implements Runnable{
    final PieceCallback callback;
    private final NodeVisitor3 scheduler;
    private final RequestItem piece;

    RetryTask2(PieceCallback callback, NodeVisitor3 scheduler, RequestItem piece){
        this.callback = callback;
        this.scheduler = scheduler;
        this.piece = piece;
    }

    public void run() {
        callback.session.schedule(scheduler, piece);
    }
}
