/*
 * Adapter that passes the callbacks from a listing dispatch to an InsertListener: a notice bundle
 * goes to onInsert, and local and remote errors are forwarded unchanged.
 */
package app.ui;

class ListingCallback implements NoticeListener {

    final ListingOperation listing;

    private final InsertListener callback;

    ListingCallback(ListingOperation listing, InsertListener callback) {
        this.listing = listing;
        this.callback = callback;
    }

    @Override
    public void onNotice(TransactionBundle bundle) {
        this.callback.onInsert(bundle);
    }

    @Override
    public void onError(ChainedIOException error) {
        this.callback.onError(error);
    }

    @Override
    public void onRemoteError(SerializableException error) {
        this.callback.onRemoteError(error);
    }
}
