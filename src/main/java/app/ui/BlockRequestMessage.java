/*
 * Block-proxy request message, type 4 and never urgent, carrying a block hash, a bucket id, a
 * download permission and a short value. The ByteBuffer constructor reads and toBytes writes them
 * in the same fixed order after the superclass data: hash, bucket id and permission each as a
 * presence byte plus body, then the short with no presence byte.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A message requesting a block. Contains the block hash, the bucket id, the download
 * permission and a short value.
 *
 */
public class BlockRequestMessage extends BlockMessage implements ReadyListener {

    @Override
    public byte getType() {
        return 4;
    }

    @Override
    public final boolean isUrgent() {
        return false;
    }

    // internal attributes
    private BucketId bucketId;
    /**
     * Written unconditionally, so unlike the object fields it has no absent state; a parsed
     * message always carries it.
     */
    private short shortValue;
    private BlockHash blockHash;
    private SessionKey2 pieceDownloadPermission;

    // for internal use only
    private SharePayloadMessage payload;

    public void onReady() {
        // Each onReady call replaces the payload with a new SharePayloadMessage, whose dispatch
        // calls onReady on a ReadyListener such as this class.
        this.payload = new SharePayloadMessage();
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    public BlockRequestMessage(final ByteBuffer in) {
        super(in);

        assert (in != null);


        // read internal attributes
        // field "blockhash3"
        byte blockhash3Exists = in.get();
        // Presence byte 0 leaves the field null; any other value reads the body, and toBytes
        // writes 1 for present.
        if (blockhash3Exists == 0) {
            this.blockHash = null;
        } else {
            this.blockHash = BlockHash.read(in);
        }

        // field "bucketid1"
        byte bucketid1Exists = in.get();
        if (bucketid1Exists == 0) {
            this.bucketId = null;
        } else {
            // BucketId.read maps the raw value -1 back to BucketId.NONE.
            this.bucketId = BucketId.read(in);
        }

        // field "piecedownloadpermission4"
        byte piecedownloadpermission4Exists = in.get();
        if (piecedownloadpermission4Exists == 0) {
            this.pieceDownloadPermission = null;
        } else {
            this.pieceDownloadPermission = SessionKey2.read(in);
        }

        // field "short2"
        this.shortValue = Codec2.readShort(in);
    }


    @Override
    public void toBytes(final ByteBuffer out) {
        super.toBytes(out);

        assert (out != null);

        // write internal attributes
        // field "blockhash3"
        if (this.blockHash == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.blockHash.toBytes(out);
        }

        // field "bucketid1"
        if (this.bucketId == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.bucketId.toBytes(out);
        }

        // field "piecedownloadpermission4"
        if (this.pieceDownloadPermission == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.pieceDownloadPermission.toBytes(out);
        }

        // field "short2"
        Codec2.writeShort(this.shortValue, out);
    }

    @Override
    public String toString() {
        String str = super.toString();
        str += "\t\tblockhash3: " + this.blockHash + "\n";
        str += "\t\tbucketid1: " + this.bucketId + "\n";
        str += "\t\tpiecedownloadpermission4: " + this.pieceDownloadPermission + "\n";
        str += "\t\tshort2: " + this.shortValue + "\n";

        return str;
    }
}
