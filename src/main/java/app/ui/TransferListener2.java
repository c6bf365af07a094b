package app.ui;

public interface TransferListener2
{
    Permission2 getRequests();
    void onData(final PartialKey key, final NodeId target);
    void onError(Exception e);
}
