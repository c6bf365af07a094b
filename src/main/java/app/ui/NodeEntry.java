/*
 * Element record of type 13 that describes stored content: a type record, optional inline raw
 * bytes, a content hash, a node key and extra fragments. createStream picks a Content2
 * implementation from the type byte, getContentHash and getNodeKey derive values from the raw data
 * when it is present, and serializeBody splits the fields over two buffers whose tags readBody
 * matches in one switch.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NodeEntry extends Element2 {

    private byte[] rawData;

    private TypedRecord nodeType;

    private Key contentHash;
    private Key2 nodeKey;

    private FragmentArray extraData;

    public byte[] getRawData() {
        return rawData;
    }

    public TypedRecord getNodeType() {
        return nodeType;
    }

    @Override
    public ElementEvent getDescriptor() {
        try {
            // An ElementException from getParentElement makes this return null instead of an
            // event.
            return new ElementEvent(getParentElement(), this, EventType.CONTENT_CHANGED);
        } catch (final ElementException e) {}
        return null;
    }

    public NodeEntry copyNode()
    {
        final NodeEntry t = (NodeEntry)super.copyItem();
        // extraData is deep-copied so that edits to the copy's fragments leave the original alone;
        // the other fields are as super.copyItem copies them.
        t.extraData = (extraData == null ?
                       null : extraData.deepCopy());
        return t;
    }

    public FragmentArray getExtraData() {
        return extraData;
    }

    public byte getTypeByte() {
        // In this class nodeType is filled only by readBody, so the record must have been read
        // first.
        return nodeType.getType();
    }


    // Computed lazily from the raw data when not read.
    public Key getContentHash() {

        // A hash read from the stream is used as is; otherwise it is computed once from rawData
        // with the footer marker and cached, and serializeBody then writes it.
        if (contentHash == null){
            assert rawData != null;
            contentHash = HashDigest.computeHash(ByteConstants.footerMarker, rawData);
        }
        return contentHash;
    }


    public Key2 getNodeKey() {
        // Records without raw data carry their node key explicitly; with raw data, the inherited
        // getCipher result is returned instead.
        if (rawData == null) {
            assert nodeKey != null;

            return nodeKey;
        }
        else
            return getCipher();
    }

    public Content2 createStream(final boolean forBackup) {
        // Every branch calls getContentHash, which needs rawData when no hash was read. A type
        // byte outside 0 to 3, say 5, throws StoreException2 with the message "Type: 5".
        switch(getTypeByte()) {
            case 0:
                                return new TreeContent(
                                        getContentHash(),
                                        getTargetKey(),
                                        getNodeType().getKey(),
                                        getNodeType().getPayload(),
                                        getExtraData(), forBackup);
            case 1:
            case 2:
                            return new SingleChunkContent(getContentHash(),
                                                          getTargetKey(),
                                                          getNodeType().getKey(), forBackup);

            case 3:
                            return new InlineContent(getContentHash(),
                                                     getTargetKey(),
                                                     getRawData());
        }

        throw new StoreException2("Type: " + getTypeByte());
    }

    @Override
    public short getType() {
        return 13;
    }

    @Override
    public int readBody(final ByteBuffer data) {
        int level = super.readBody(data);
        final byte count = data.get();

        int key;
        int len;
        int mark;
        for (byte i = 0; i < count; i++) {
            len  = Codec2.readChunkLength(data);
            key  = data.getInt();
            mark = data.position();

            // One switch handles the tags of both buffers that serializeBody writes: raw data and
            // node key as well as extra data, type and hash.
            switch(key) {
                case 344332633:
                                // Raw data is a size prefix followed by that many bytes, as
                                // serializeBody writes it.
                                byte array[] = new byte[Codec2.readCount(data)];
                                data.get(array);
                                rawData = array;
                                break;
                            case 1911381774:
                                extraData = FragmentArray.fromBytes(data);
                                break;
                            case -995427962:
                                nodeType = TypedRecord.readFrom(data);
                                break;
                            case 1598288350:
                                nodeKey = Key2.readKey(data);
                                break;
                            case 940995645:
                                contentHash = Key.read(data);
                                break;
                            default:
                                addChunk(data, len, key, level);
                            }
                        skipChunkRemainder(data, mark, len, key);
                    }

        return level + 1;
    }

    // Raw data and node key go to the second buffer.
    @Override
    public int serializeBody(final ByteBuffer data, final ByteBuffer wholeKey)
    {
        int level = super.serializeBody(data, wholeKey);

        // Each buffer gets its own count slot and chunk group; writeLevels receives the data slot
        // and writeEntries the wholeKey slot, each with its own tally.
        final int insertCount = writePlaceholder(data);
        final int wholeMark = writePlaceholder2(wholeKey);

        int mark;
        byte wholeGkeys = 0;
        byte gkeys = 0;

        // wholeGkeys counts chunks written to wholeKey and gkeys those written to data; mixing the
        // two tallies would give one buffer the wrong chunk count.
        if (nodeKey != null) {
            wholeGkeys++;
            mark = writeHeaderPlaceholder(wholeKey, 1598288350);
            nodeKey.toBytes(wholeKey);
            patchLength(wholeKey, mark);
        }


        if (extraData != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, 1911381774);
            extraData.toBytes(data);
            patchLength(data, mark);
        }


        // Written only once the hash is known; a hash never computed is not stored and is
        // recomputed from rawData after reading.
        if (contentHash != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, 940995645);
            contentHash.toBytes(data);
            patchLength(data, mark);
        }


        if (nodeType != null) {
            gkeys++;
            mark = writeHeaderPlaceholder(data, -995427962);
            nodeType.toBytes(data);
            patchLength(data, mark);
        }

        if (rawData != null) {
            wholeGkeys++;
            mark = writeHeaderPlaceholder(wholeKey, 344332633);
            // A count prefix then the bytes: a 10-byte array writes the count 10 followed by 10
            // bytes.
            Codec2.writeCount(rawData.length, wholeKey);
            wholeKey.put(rawData);
            patchLength(wholeKey, mark);
        }


        writeLevels(data, gkeys, insertCount, level);
        writeEntries(wholeKey, wholeGkeys, wholeMark, level);

        return level + 1;
    }

    @Override
    public Version2 copyItem() {
        // Routing copyItem through copyNode gives generic copies the deep-copied extraData as
        // well.
        return copyNode();
    }
}
