package app.ui;

/**
 * Adapts an AnswerReceiver to a ChildReceiver. Errors pass through unchanged, and a receive3
 * result is delivered as receive2.
 */
class ForwardingCallback2 implements AnswerReceiver {
    private final ChildReceiver callback;
    final FileSearcher owner;

    ForwardingCallback2(FileSearcher searcher, ChildReceiver aCallback) {
        this.owner = searcher;
        this.callback = aCallback;
    }

    @Override
    public void onRemoteError(AppException cause) {
        this.callback.onRemoteError(cause);
    }

    @Override
    public void onError(AuthException e) {
        this.callback.onError(e);
    }

    @Override
    public void receive3(FullSlotPacket result) {
        this.callback.receive2(result);
    }
}
