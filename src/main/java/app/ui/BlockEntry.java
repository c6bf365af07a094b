package app.ui;

/**
 * Describes a block to be downloaded. It includes the block hash, the bucket id and a
 * permission to download the block.
 */
public class BlockEntry {

    public final BlockRequest owner;
    public final BlockHash blockHash;
    public final BucketId bucketId;
    public final SessionKey2 pieceDownloadPermission;
    public final short counter;

    public BlockEntry(BlockRequest owner,
                      BlockHash blockHash,
                      BucketId bucketId,
                      SessionKey2 pieceDownloadPermission,
                      short numPeers) {

        // An entry must name a real bucket, never NONE. This is checked only with assertions
        // enabled.
        assert (bucketId != BucketId.NONE);

        this.owner = owner;
        this.blockHash = blockHash;
        this.bucketId = bucketId;
        this.pieceDownloadPermission = pieceDownloadPermission;
        // The numPeers argument is kept as counter.
        this.counter = numPeers;
    }

}
