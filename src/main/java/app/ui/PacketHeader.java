/*
 * Builds, writes, parses and checks the fixed header that precedes each packet body. The sending
 * constructor derives flags, opcode, partition key and kind from the request, and takes the body's
 * remaining length and Adler32 checksum. toBytes writes the fields and appends one XOR byte over
 * the first 16 written bytes. The parsing constructor reads the same order and rejects a bad XOR
 * byte, wrong magic value or negative length. verifyChecksum later checks the body against the
 * stored Adler32 value.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

/**
 * Header preceding every networked packet.
 * <p/>
 * Layout: magic byte, flags byte, sequence number, opcode, partition key,
 * kind, body length, body checksum and a trailing header checksum byte.
 */
public class PacketHeader implements Cloneable {

    /**
     * Each valid header starts with this magic byte; parsing rejects any other value.
     */
    private static final byte HEADER_MAGIC_VALUE = (byte) 0xfe;

    private final byte magic;

    /**
     * Network flags.
     */
    private final byte flags;

    /**
     * Sequence tracking.
     */
    private final short seqNum;

    /**
     * Right now a delegate op code.
     */
    private final byte opcode;

    /**
     * Request fields.
     */
    private final PartitionKey part;
    private final byte kind;
    private final int length;
    private final int checksum;

    private static final byte FLAG_SPECIAL = 0x4;

    private static final byte FLAG_UNKEYED = 0x8;

    private static final byte FLAG_CONTROL = 0x10;

    /**
     * Flag to indicate whether a packet is compressed.
     */
    private static final byte FLAG_COMPRESS = 0x2;

    public PacketHeader(Request2 body, short seqnum, boolean control, boolean deferred, boolean keyed, ByteBuffer marshalled) {
        PartitionKey part = body.getPartitionKey();
        assert part != null;
        int flags = 0;
        magic = HEADER_MAGIC_VALUE;
        if (body.isFlagged()) {
            // Bit 0x01 marks a flagged request; the named constants cover the other bits.
            flags |= 0x01;
        }
        if (deferred) {
            flags |= FLAG_SPECIAL;
        }
        if (part == PartitionKey.DEFAULT) {
            // A default partition key is marked by flag alone, and the parser maps it back to
            // DEFAULT.
            flags |= FLAG_UNKEYED;
        }
        if (control) {
            flags |= FLAG_CONTROL;
        }
        if (keyed) {
            // The keyed argument sets the bit that isCompressed later reports.
            flags |= FLAG_COMPRESS;
        }

        this.flags = (byte) flags;
        this.seqNum = seqnum;
        opcode = body.getDelegateCode();
        this.part = part;
        kind = body.getType();

        // length must be set first, because computeChecksum reads the field to know how many bytes
        // to cover.
        length = marshalled.remaining();
        // Slicing keeps the caller's buffer position unmoved while the checksum is taken.
        ByteBuffer dup = marshalled.slice();
        checksum = computeChecksum(dup);
    }

    public PacketHeader(ByteBuffer buf) throws InvalidChecksumException {
        // The slice shares content but has its own position, so the XOR check can reread the
        // header from its start after the fields are consumed.
        ByteBuffer dup = buf.slice();
        magic = buf.get();
        flags = buf.get();
        seqNum = buf.getShort();
        opcode = buf.get();
        PartitionKey part = new PartitionKey(buf);
        // The key bytes are read in every case so the later fields stay aligned, but unkeyed
        // headers use DEFAULT instead.
        if ((flags & FLAG_UNKEYED) == FLAG_UNKEYED) {
            this.part = PartitionKey.DEFAULT;
        } else {
            this.part = part;
        }
        kind = buf.get();
        length = buf.getInt();
        checksum = buf.getInt();


        byte check = buf.get();
        // All three conditions are checked after the full header is consumed, so the buffer has
        // moved past the check byte on failure too.
        if (xorChecksum(dup) != check || magic != HEADER_MAGIC_VALUE || length < 0) {
            throw new InvalidChecksumException(buf);
        }
    }

    private byte xorChecksum(ByteBuffer buf) {
        // Starts from a fixed seed and XORs exactly 16 bytes, advancing the given buffer.
        byte check = -77;
        for (int i = 0; i < 16; i++) {
            check = (byte) (check ^ buf.get());
        }
        return check;
    }

    public void toBytes(ByteBuffer buf) {
        // Slice taken before writing so the XOR covers the bytes just written by this method.
        ByteBuffer dup = buf.slice();
        buf.put(magic);
        buf.put(flags);
        buf.putShort(seqNum);
        buf.put(opcode);
        part.toBytes(buf);
        buf.put(kind);
        buf.putInt(length);
        buf.putInt(checksum);

        byte xor = xorChecksum(dup);
        buf.put(xor);
    }

    public int getLength() {
        return length;
    }

    public void verifyChecksum(ByteBuffer buf) throws InvalidChecksumException {
        int cksum = computeChecksum(buf);
        if (cksum != checksum) {
            throw new InvalidChecksumException(buf);
        }
    }

    /**
     * Covers length bytes from the buffer's current position without moving it: directly on the
     * backing array, or via a slice copy otherwise.
     */
    private int computeChecksum(ByteBuffer buf) {
        Adler32 check = new Adler32();
        if (buf.hasArray()) {
            int off = buf.arrayOffset();
            int idx = buf.position() + off;
            check.update(buf.array(), idx, length);
        } else {
            byte[] copy = new byte[length];
            ByteBuffer dup = buf.slice();
            dup.get(copy);
            check.update(copy);
        }
        // The unsigned Adler32 value is truncated to int, matching the stored int field.
        return (int) check.getValue();
    }

    public PartitionKey getPart() {
        return part;
    }

    public short getSeqNum() {
        return seqNum;
    }

    public boolean isControl() {
        return (flags & FLAG_CONTROL) == FLAG_CONTROL;
    }

    public boolean isSpecial() {
        // Decided by kind alone, independent of any flag bit.
        if (kind == -7) {
            return true;
        } else {
            return false;
        }
    }

    public byte getKind() {
        return kind;
    }


    public boolean isCompressed() {
        return (flags & FLAG_COMPRESS) == FLAG_COMPRESS;
    }

    @Override
    public String toString() {
        return flags + "-" + (opcode) + "-" + kind + " part:" + part + " len: " + length + ", seqnum: " + seqNum;
    }
}
