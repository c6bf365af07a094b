package app.ui;

/**
 * Adapts an AnswerReceiver to a ChildReceiver. Errors pass through unchanged, and a receiveAnswer
 * result is delivered as receiveChildAnswer.
 */
class ForwardingCallback2 implements AnswerReceiver {
    private final ChildReceiver callback;
    final FileSearcher owner;

    ForwardingCallback2(FileSearcher searcher, ChildReceiver aCallback) {
        this.owner = searcher;
        this.callback = aCallback;
    }

    @Override
    public void onRemoteError(SerializableException cause) {
        this.callback.onRemoteError(cause);
    }

    @Override
    public void onError(ChainedIOException e) {
        this.callback.onError(e);
    }

    @Override
    public void receiveAnswer(FullSlotPacket result) {
        this.callback.receiveChildAnswer(result);
    }
}
