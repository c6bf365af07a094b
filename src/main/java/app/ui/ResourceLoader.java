/*
 * Serves block ranges and pieces of one blob, fetching them through the dispatcher and caching
 * what comes back. The first range or piece reply stores the range, the signed header and the last
 * piece through updateState. Once a header is known, a piece is answered from the last piece when
 * the key matches, or else fetched through the transfer handler using that header.
 */
package app.ui;

public class ResourceLoader implements ChunkSource {
   private final NodeVisitor3 dispatcher;

   private final TransferHandler cache;

   private final BlobIdData source;

   private SignedHeader storeKey;

   BlockRange result;

   private PieceId lastKey;

   private SessionKey2 lastData;

   private HashBuckets lastMeta;

   public ResourceLoader(NodeVisitor3 dispatcher, TransferHandler cache,
         BlobIdData source, BlockRange result) {
      this(dispatcher, cache, source);
      this.result = result;
   }

   public ResourceLoader(NodeVisitor3 dispatcher, TransferHandler cache,
         BlobIdData source) {
      this.source = source;
      this.dispatcher = dispatcher;
      this.cache = cache;
   }

   @Override
   public void requestBlock(final BlobVisitor visitor, int flags) {
      // Read once, so the null check and the delivery see the same value.
      BlockRange curResult = result;

      if (curResult == null) {

         dispatcher.visitRange(new LoadCallback(this, visitor),
               source, flags);
      } else {

         visitor.handleBlob(curResult);
      }
   }

   @Override
   public void handle(final ResultListener4 callback, PieceId key) {
      SessionKey2 lastData;
      PieceId lastKey;
      HashBuckets lastMeta;

      if (storeKey == null) {

         dispatcher.visitEntry(
               new RefreshCallback2(this, callback,
                     key), source, key);
      } else {

         // The cached fields are copied under the same lock updateState holds, so key, data and
         // meta come from a single update.
         synchronized (this) {
            lastKey = this.lastKey;
            lastData = this.lastData;
            lastMeta = this.lastMeta;
         }

         // reuse the last fetched piece when the same key is requested again
         if (lastData != null && lastKey != null && lastKey.equals(key)) {

            callback.onResult(lastData, lastMeta);
         } else {

            cache.sendControl(callback, key, storeKey);
         }
      }

   }

   public BlockRange getInfo() {
      return result;
   }

   protected synchronized void updateState(SignedHeader header,
         BlockRange result, PieceId key, SessionKey2 data,
         HashBuckets meta) {
      this.result = result;
      storeKey = header;
      lastKey = key;
      lastData = data;
      lastMeta = meta;
   }
}
