/*
 * Holds storage settings for an element: a size limit capped by MAX_SIZE_LIMIT, several flags and
 * an optional set of principal keys. The flags and the limit start at field defaults, and readBody
 * overwrites only those whose chunks are present. writeBody writes every flag and the limit on
 * each call, plus the principals when set. isAccessible combines the shared and archived flags.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StorageQuota extends TypedRecord2 {

    /**
     * Starting value of sizeLimit, kept after readBody when the data has no limit chunk.
     */
    public static long DEFAULT_SIZE_LIMIT = 10737418240L;

    /**
     * Upper bound applied by getEffectiveLimit. setSizeLimit itself stores any value, including
     * larger ones.
     */
    public static long MAX_SIZE_LIMIT = 107374182400L;

    private boolean sealed = false;

    private boolean visible = true;

    private boolean compressed = false;

    private boolean shared = false;

    private boolean archived = false;

    private long sizeLimit = DEFAULT_SIZE_LIMIT;

    private ElementKey[] principals;

    /**
     * Returns the smaller of the stored limit and MAX_SIZE_LIMIT. A stored value of MAX_SIZE_LIMIT
     * + 1 yields MAX_SIZE_LIMIT, while DEFAULT_SIZE_LIMIT, being smaller, is returned as it is.
     */
    public long getEffectiveLimit() {
        return Math.min(MAX_SIZE_LIMIT, sizeLimit);
    }

    public void setSizeLimit(long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * principals stays null until the first add. Later adds pass ArrayUtils.addIfAbsent a target
     * array one slot longer.
     */
    public void addPrincipal(ElementKey key) {
        if (principals == null) {
            principals = new ElementKey[] { key };
        } else {
            principals = ArrayUtils.addIfAbsent(principals, key, new ElementKey[principals.length + 1]);
        }
    }

    public boolean hasPrincipal(ElementKey element) {
        return ArrayUtils.contains(principals, element);
    }

    public boolean isSealed() {
        return sealed;
    }

    /**
     * True when either shared or archived is set. sealed and compressed play no part.
     */
    public boolean isAccessible() {
        if (isShared() || archived) {
            return true;
        }
        return false;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean value) {
        shared = value;
    }

    public void setSealed(boolean locked) {
        this.sealed = locked;
    }

    @Override
    public short getType() {
        return 2506;
    }

    /**
     * Each chunk is dispatched by tag, so a missing chunk leaves its field at the default; for
     * example, sizeLimit stays DEFAULT_SIZE_LIMIT. A principals chunk allocates exactly count
     * keys.
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte segments = buffer.get();
        for (int i = 0; i < segments; i++) {
            int length = Codec2.readChunkLength(buffer);
            int segment = buffer.getInt();
            int partitionStart = buffer.position();
            switch (segment) {
            case -1450320544: {
                int count = Codec2.readCount(buffer);
                principals = new ElementKey[count];
                for (int k = 0; k < count; k++) {
                    ElementKey key = ElementKey.read(buffer);
                    principals[k] = key;
                }
                break;
            }
            case 1987343840:
                compressed = Codec2.readBoolean(buffer);
                break;
            case -1481491661:
                shared = Codec2.readBoolean(buffer);
                break;
            case -710337417:
                sizeLimit = Codec2.readLong(buffer);
                break;
            case 1082611452:
                archived = Codec2.readBoolean(buffer);
                break;
            case -1065510214:
                sealed = Codec2.readBoolean(buffer);
                break;
            case 1145735930:
                visible = Codec2.readBoolean(buffer);
                break;
            default:
                addChunk(buffer, length, segment, version);
                break;
            }
            skipChunkRemainder(buffer, partitionStart, length, segment);
        }
        return version + 1;
    }

    /**
     * childCount must match the chunks written. Six chunks are always written, and the principals
     * chunk adds a seventh only when the array is non-null.
     */
    @Override
    public int writeBody(ByteBuffer serialized) {
        int version = super.writeBody(serialized);
        byte childCount = 0;
        int serializedStart = writePlaceholder(serialized);
        {
            childCount++;
            int header = writeHeaderPlaceholder(serialized, -1481491661);
            Codec2.writeBoolean(shared, serialized);
            patchLength(serialized, header);
        }
        {
            childCount++;
            int header = writeHeaderPlaceholder(serialized, 1987343840);
            Codec2.writeBoolean(compressed, serialized);
            patchLength(serialized, header);
        }
        if (principals != null) {
            childCount++;
            int header = writeHeaderPlaceholder(serialized, -1450320544);
            Codec2.writeCount(principals.length, serialized);
            ElementKey[] keys = principals;
            int count = keys.length;
            for (int index = 0; index < count; index++) {
                ElementKey key = keys[index];
                key.toBytes(serialized);
            }
            patchLength(serialized, header);
        }
        {
            childCount++;
            int header = writeHeaderPlaceholder(serialized, -710337417);
            Codec2.writeLong(sizeLimit, serialized);
            patchLength(serialized, header);
        }
        {
            childCount++;
            int header = writeHeaderPlaceholder(serialized, 1082611452);
            Codec2.writeBoolean(archived, serialized);
            patchLength(serialized, header);
        }
        {
            childCount++;
            int header = writeHeaderPlaceholder(serialized, -1065510214);
            Codec2.writeBoolean(sealed, serialized);
            patchLength(serialized, header);
        }
        {
            childCount++;
            int header = writeHeaderPlaceholder(serialized, 1145735930);
            Codec2.writeBoolean(visible, serialized);
            patchLength(serialized, header);
        }
        writeLevels(serialized, childCount, serializedStart, version);
        return version + 1;
    }
}
