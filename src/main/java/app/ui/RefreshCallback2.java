/*
 * Reply handler for a piece request made by ResourceLoader: errors pass through, and a received
 * piece is cached in the loader with its header before the listener gets it.
 */
package app.ui;

class RefreshCallback2 implements EntryVisitor2 {
   final ResourceLoader owner;

   private final ResultListener4 callback;

   private final PieceId key;

   RefreshCallback2(ResourceLoader owner,
         ResultListener4 callback, PieceId key) {
      this.owner = owner;
      this.callback = callback;
      this.key = key;
   }

   public void onRemoteError(
         SerializableException serializableException) {
      callback.onRemoteError(serializableException);
   }

   public void onError(ChainedIOException chainedIOException) {
      callback.onError(chainedIOException);
   }

   public void visitEntry(SignedHeader header, SessionKey2 data,
         HashBuckets meta) {

      assert header != null;

      // Passes the loader's current result back in, so only the header and the last piece change.
      owner.updateState(header, owner.result, key, data, meta);
      callback.onResult(data, meta);
   }
}
