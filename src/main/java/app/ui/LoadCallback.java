/*
 * Reply handler for a range request made by ResourceLoader: errors pass straight through, and a
 * range is cached in the loader before the visitor sees it.
 */
package app.ui;

class LoadCallback implements RangeVisitor {
   final ResourceLoader owner;

   private final BlobVisitor callback;

   LoadCallback(ResourceLoader owner, BlobVisitor callback) {
      this.owner = owner;
      this.callback = callback;
   }

   public void onRemoteError(SerializableException serializableException) {
      callback.onRemoteError(serializableException);
   }

   public void onError(ChainedIOException chainedIOException) {
      callback.onError(chainedIOException);
   }

   public void visitRange(SignedHeader header, BlockRange result,
         SessionKey2 data, HashBuckets meta) {

      assert result != null;

      // Only the first reply fills the loader; later replies hand the visitor the range already
      // cached, not the new one.
      if (owner.getInfo() == null) {

         owner.updateState(header, result, meta.getRootKey(), data, meta);
      }
      callback.handleBlob(owner.getInfo());
   }
}
