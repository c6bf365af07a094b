package app.ui;

public interface PieceListener
{
    void onResult(final FragmentHash key, boolean success, final Address address);
    void onComplete(final FragmentHash key);
}
