/*
 * Wraps an FEC codec from com.onionnetworks.fec, choosing an 8-bit or 16-bit code and a native or
 * pure Java implementation. When asked, the constructor tries the native code first, falls back to
 * pure Java, and rejects a codec whose memory integrity check is nonzero. encodeBytes and
 * decodeBuffers split flat data into packet-sized Buffer views, one per block index, and hand them
 * to encode and decode.
 */
package app.ui;

import com.onionnetworks.fec.FECCode;
import com.onionnetworks.fec.Native16Code;
import com.onionnetworks.fec.Native8Code;
import com.onionnetworks.fec.Pure16Code;
import com.onionnetworks.fec.PureCode;
import com.onionnetworks.util.Buffer;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErasureCode
{
    private static final Logger log;
    /**
     * Number of source packets; encodeBytes asserts that its input is exactly dataBlocks times
     * packetSize bytes.
     */
    private final int dataBlocks;
    private final int packetSize;
    /**
     * Assigned only in the constructor, either to a native code or to the pure Java fallback.
     */
    private FECCode codec;

    /**
     * Defaults to the 16-bit code and tries the native library.
     */
    public ErasureCode(final int dataBlocks, final int totalBlocks, final int packetSize) {
        this(dataBlocks, totalBlocks, packetSize, false);
    }

    public ErasureCode(final int dataBlocks, final int totalBlocks, final int packetSize, final boolean lt8) {
        this(dataBlocks, totalBlocks, packetSize, lt8, true);
    }

    public ErasureCode(final int dataBlocks, final int totalBlocks, final int packetSize, final boolean lt8, final boolean useNative) {
        super();
        assert dataBlocks > 0;
        assert totalBlocks > 0;
        assert packetSize > 0;
        // The 8-bit code is only allowed up to 256 total blocks.
        assert !lt8 || totalBlocks <= 256;
        this.dataBlocks = dataBlocks;
        this.packetSize = packetSize;
        if (useNative) {
            try {
                this.codec = (lt8 ? new Native8Code(dataBlocks, totalBlocks) : new Native16Code(dataBlocks, totalBlocks));
            }
            catch (ExceptionInInitializerError e) {
                ErasureCode.log.info("native library for FEC codes not available");
            }
            catch (UnsatisfiedLinkError e2) {
                ErasureCode.log.info("native library for FEC codes not available");
            }
            catch (NoClassDefFoundError e3) {}
        }
        // fall back to the pure Java implementation when no native codec could be created
        if (this.codec == null) {
            this.codec = (lt8 ? new PureCode(dataBlocks, totalBlocks) : new Pure16Code(dataBlocks, totalBlocks));
        }
        final int check;
        // A nonzero checksum logs the codec's memory differences and aborts construction with a
        // RuntimeException, so no instance is returned with that codec.
        if ((check = this.codec.checkMemoryIntegrity()) != 0) {
            ErasureCode.log.error("@HIGHPRIO Memory integrity compromised, checksum=" + check + "\n" + "Memory: " + this.codec.getMemoryDifferences(), new RuntimeException(this.codec.toString()));
            throw new RuntimeException("Memory integrity compromised, checksum=" + check);
        }
    }

    public final boolean isNative() {
        return this.codec instanceof Native8Code || this.codec instanceof Native16Code;
    }

    public int checkMemoryIntegrity() {
        return this.codec.checkMemoryIntegrity();
    }

    public String getMemoryDifferences() {
        return this.codec.getMemoryDifferences();
    }

    /**
     * Views the input as dataBlocks packets and returns one packet per requested index, in order.
     * For example, 2 data blocks of 4 bytes with indices {2, 3} give an 8-byte result whose
     * packets start at offsets 0 and 4.
     */
    public final byte[] encodeBytes(final byte[] unencoded, final int[] erasedIndices) {
        assert unencoded.length == this.dataBlocks * this.packetSize : unencoded.length + ", " + this.dataBlocks + ", " + this.packetSize;
        final Buffer[] unencodedBuffers = new Buffer[this.dataBlocks];
        for (int i = 0; i < unencodedBuffers.length; ++i) {
            unencodedBuffers[i] = new Buffer(unencoded, i * this.packetSize, this.packetSize);
        }
        final byte[] encoded = new byte[erasedIndices.length * this.packetSize];
        final Buffer[] encodedBuffers = new Buffer[erasedIndices.length];
        for (int j = 0; j < encodedBuffers.length; ++j) {
            encodedBuffers[j] = new Buffer(encoded, j * this.packetSize, this.packetSize);
        }
        this.encode(unencodedBuffers, encodedBuffers, erasedIndices);
        return encoded;
    }

    public final void encode(final Buffer[] src, final Buffer[] dest, final int[] indices) {
        this.codec.encode(src, dest, indices);
    }

    public final byte[] decodeBuffers(final int[] erasedIndices, final ByteBuffer[] buffers) {
        assert buffers.length >= this.dataBlocks : buffers.length + ", " + this.dataBlocks;
        assert erasedIndices.length == buffers.length : erasedIndices.length + ", " + buffers.length;
        // The packet size comes from the first buffer, and every buffer is asserted to have that
        // same remaining count.
        final int packetSize = buffers[0].remaining();
        final byte[] encoded = new byte[buffers.length * packetSize];
        for (int i = 0; i < buffers.length; ++i) {
            final int byteOffset = i * packetSize;
            assert packetSize == buffers[i].remaining() : i + ", " + packetSize + ", " + buffers[i].remaining() + ", " + buffers[i];
            // mark and reset put each buffer's position back after the copy. The array slot is
            // then set to null, so the caller's array ends up emptied.
            buffers[i].mark();
            buffers[i].get(encoded, byteOffset, packetSize);
            buffers[i].reset();
            buffers[i] = null;
        }
        this.decodeBytes(encoded, erasedIndices);
        return encoded;
    }

    public final void decodeBytes(final byte[] encoded, final int[] erasedIndices) {
        // The packet size is the array length divided by the index count; for example, 8 bytes and
        // 2 indices give 4. The decoded result is left in encoded, which decodeBuffers returns.
        final int packetSize = encoded.length / erasedIndices.length;
        final Buffer[] encodedBuffers = new Buffer[erasedIndices.length];
        for (int i = 0; i < encodedBuffers.length; ++i) {
            encodedBuffers[i] = new Buffer(encoded, i * packetSize, packetSize);
        }
        this.decode(encodedBuffers, erasedIndices);
    }

    public final void decode(final Buffer[] encoded, final int[] erasedIndices) {
        this.codec.decode(encoded, erasedIndices);
    }

    @Override
    public String toString() {
        return this.codec.toString();
    }

    static {
        log = LoggerFactory.getLogger(ErasureCode.class);
    }
}
