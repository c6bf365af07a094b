/*
 * Turns each visit request into the matching request message and sends it through the inherited
 * inner sender, with the given visitor as the reply callback. No state is kept; each method is a
 * single send.
 */
package app.ui;

public class TaskDispatcher2 extends Delegate implements NodeVisitor3 {
   public TaskDispatcher2(Transport transport) {
      super(transport);
   }

   public void visitItemEnd(ItemEndVisitor callback, UploadToken itemInfo) {
      inner.send(new UploadTokenRequest(itemInfo), callback);
   }

   public void visitItem(ItemVisitor callback, UploadToken itemInfo,
         PartitionKey partitionKey, int length) {
      inner.send(new UploadTokenMessage(itemInfo, partitionKey, length), callback);
   }

   public void visitBlob(BlobVisitor callback, BlobIdData source) {
      inner.send(new BlobIdRecord(source), callback);
   }

   public void visitFlag(FlagVisitor callback, BlobIdData blobIdData) {
      inner.send(new BlobFlagMessage(blobIdData), callback);
   }

   /**
    * ResourceLoader passes its request flags as this length value.
    */
   public void visitRange(RangeVisitor callback, BlobIdData source,
         int length) {
      inner.send(new BlobRangeMessage(source, length), callback);
   }

   public void visitEntry(EntryVisitor2 callback, BlobIdData blobIdData,
         PieceId resourceKey) {
      inner.send(new BlobPieceMessage(blobIdData, resourceKey), callback);
   }
}
