package app.ui;

public interface RequestSink extends Unchokable
{
    void submit(final int maxCount, final TransferFactory2 consumer);
}
