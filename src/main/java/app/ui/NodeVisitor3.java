/*
 * Double-dispatch interface in which each method takes a visitor of one callback type together
 * with the ids or headers its request concerns.
 */
package app.ui;

public interface NodeVisitor3 {

    void visitItemEnd(ItemEndVisitor visitor, UploadToken itemHeader);

    void visitItem(ItemVisitor visitor, UploadToken itemHeader, PartitionKey partitionKey, int i);

    void visitBlob(BlobVisitor visitor, BlobIdData blobId);

    void visitFlag(FlagVisitor visitor, BlobIdData blobId);

    void visitRange(RangeVisitor visitor, BlobIdData blobId, int offset);

    void visitEntry(EntryVisitor2 visitor, BlobIdData blobId, PieceId pieceHash);
}
