package app.ui;

public interface PieceListener
{
    void onResult(final PartialKey key, boolean success, final Address address);
    void onComplete(final PartialKey key);
}
