/*
 * Record type 1441 that writes two single LockEntry values, a LockEntry array, two EntryRecord
 * arrays and an int array as tagged chunks after the superclass body. writeBody emits one chunk
 * per non-null field and counts them in L, and readBody reads that count, then fills the field
 * that matches each chunk's tag. A field whose chunk is absent stays null, so null round-trips as
 * absence while an empty array round-trips as a count of zero.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Serializable record holding lock entries, entry records and ids.
 */
public class BatchUpdateOperation extends TypedRecord2 {

	private LockEntry secondary, primary;
	private LockEntry[] children;
	private EntryRecord[] extras;
	private EntryRecord[] blocks;
	private int[] ids;
	
	@Override
	public short getType() {
		return 1441;
	}

    @Override
    public int readBody(ByteBuffer bb) {
        // The superclass result is passed to addChunk for unknown tags and returned plus one, so
        // each subclass layer adds one to it.
        int level = super.readBody(bb);
        byte L = bb.get();
        for (int i = 0; i < L; i++) {
            int occ = Codec2.readChunkLength(bb);
            int index = bb.getInt();
            int offset = bb.position();
            // Tags must match those in writeBody. Case order and write order may differ, because
            // chunks are matched by tag.
            switch (index) {
                case -1130997562:
                    // Each array is sized from the count prefix that writeBody wrote with
                    // Codec2.writeCount, then filled element by element in written order.
                    int dim = Codec2.readCount(bb);
                    this.children = new LockEntry[dim];
                    for (int j = 0; j < dim; j++)
                        this.children[j] = LockEntry.fromBuffer(bb);
                    break;
                case -896505829:
                    primary = LockEntry.fromBuffer(bb);
                    break;
                case 111188:
                    int idCount = Codec2.readCount(bb);
                    this.ids = new int[idCount];
                    for (int j = 0; j < idCount; j++)
                        this.ids[j] = Codec2.readInt(bb);
                    break;
                case 3079842:
                    secondary = LockEntry.fromBuffer(bb);
                    break;
                case 541787416:
                    int extraCount = Codec2.readCount(bb);
                    this.extras = new EntryRecord[extraCount];
                    for (int j = 0; j < extraCount; j++)
                        this.extras[j] = EntryRecord.read(bb);
                    break;
                case 1091836000:
                    int blockCount = Codec2.readCount(bb);
                    this.blocks = new EntryRecord[blockCount];
                    for (int j = 0; j < blockCount; j++)
                        blocks[j] = EntryRecord.read(bb);
                    break;
                // A tag this class does not know is handed to addChunk rather than rejected, so
                // reading continues with the next chunk.
                default:
                    addChunk(bb, occ, index, level);
            }
            // Runs after every chunk, known or not, with the chunk's start offset and declared
            // length, which keeps the loop on chunk boundaries even if a case reads less than the
            // chunk holds.
            skipChunkRemainder(bb, offset, occ, index);
        }
        return level + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int level = super.writeBody(bb);
        byte L = 0;
        // mark is where the chunk count belongs; writeLevels receives it together with the final L
        // once every chunk is written.
        int mark = writePlaceholder(bb);
        if (secondary != null) {
            // L counts only emitted chunks: with secondary, ids and primary set and the three
            // other arrays null, L ends at 3.
            L = (byte) (L + 1);
            // pos marks the chunk header so that patchLength can set the chunk length after the
            // payload is written.
            int pos = writeHeaderPlaceholder(bb, 3079842);
            secondary.toBytes(bb);
            patchLength(bb, pos);
        }
        if (this.extras != null) {
            L = (byte) (L + 1);
            int pos = writeHeaderPlaceholder(bb, 541787416);
            Codec2.writeCount(this.extras.length, bb);
            for (EntryRecord entryRecord : this.extras)
                entryRecord.toBytes(bb);
            patchLength(bb, pos);
        }
        if (this.children != null) {
            L = (byte) (L + 1);
            int pos = writeHeaderPlaceholder(bb, -1130997562);
            Codec2.writeCount(this.children.length, bb);
            for (LockEntry iAggregate : this.children)
                iAggregate.toBytes(bb);
            patchLength(bb, pos);
        }
        if (this.ids != null) {
            L = (byte) (L + 1);
            int pos = writeHeaderPlaceholder(bb, 111188);
            Codec2.writeCount(this.ids.length, bb);
            for (int id : this.ids)
                Codec2.writeInt(id, bb);
            patchLength(bb, pos);
        }
        if (this.blocks != null) {
            L = (byte) (L + 1);
            int pos = writeHeaderPlaceholder(bb, 1091836000);
            Codec2.writeCount(this.blocks.length, bb);
            for (EntryRecord it : this.blocks)
                it.toBytes(bb);
            patchLength(bb, pos);
        }
        if (primary != null) {
            L = (byte) (L + 1);
            int pos = writeHeaderPlaceholder(bb, -896505829);
            primary.toBytes(bb);
            patchLength(bb, pos);
        }
        writeLevels(bb, L, mark, level);
        return level + 1;
    }
}
