/*
 * Extends a Link6 with an extension Name, a target key and an owner key, which are written after
 * the Link6 fields behind a version byte of 1. The ByteBuffer constructor reads them back in the
 * same order, so it and toBytes must change together. getKey reports the owner key instead of the
 * key held by Link6, and copy goes through getRecord.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A Link6 that also carries an extension name, a target key and an owner key.
 */
public class ExtendedRecord2 extends Link6 {
    private Name extension;
    private final ElementKey ownerKey;
    private final ElementKey targetKey;

    public ExtendedRecord2(final ElementKey ownerKey, final Name extension, final ElementKey targetKey, final Link6 link) {
        // The given link's target key becomes the inner key handed to Link6 and its inner key
        // value becomes the secondary key, with the payload passed through unchanged.
        this(ownerKey, extension, targetKey, link.getTargetKey(), link.getInnerKeyValue(), link.getPayload());
    }

    public ExtendedRecord2(final ElementKey ownerKey, final Name extension, final ElementKey targetKey, final ElementKey innerKey,
            final ElementKey secondaryKey, final Key2 payload) {
        super(innerKey, secondaryKey, payload);
        assert targetKey != null;
        assert ownerKey != null;
        assert extension != null;
        this.extension = extension;
        this.targetKey = targetKey;
        this.ownerKey = ownerKey;
    }

    protected ExtendedRecord2(final ByteBuffer bb) {
        super(bb);
        // The version byte follows the fields Link6 has already read, and only version 1 passes
        // the assertion.
        final byte ver = bb.get();
        assert ver == 1 : ver;
        // Which reader runs depends on the inner key value that Link6 has just read: types in
        // TypeCodes.simpleTypes read a RootName, and all others read a Name.
        this.extension =
                (getInnerKeyValue().matchesAnyType(TypeCodes.simpleTypes)) ? RootName.readCached(bb) : Name.readCached(bb);
        this.targetKey = ElementKey.read(bb);
        this.ownerKey = ElementKey.read(bb);
    }

    @Override
    public int getLength() {
        // The trailing 1 counts the version byte that toBytes writes before the extension.
        return super.getLength() + this.extension.getSerializedSize() + 18 + 1;
    }

    public ElementKey getExtensionTargetKey() {
        return this.targetKey;
    }

    public Name getExtension() {
        return this.extension;
    }

    public void setExtension(final Name extension) {
        assert extension != null;
        this.extension = extension;
    }

    @Override
    public void toBytes(final ByteBuffer bb) {
        super.toBytes(bb);
        // The order of version, extension, target key and owner key must match the ByteBuffer
        // constructor.
        bb.put((byte) 1);
        this.extension.toBytes(bb);
        this.targetKey.toBytes(bb);
        this.ownerKey.toBytes(bb);
    }

    public static ExtendedRecord2 read(final ByteBuffer bb) {
        return new ExtendedRecord2(bb);
    }

    public ExtendedRecord2 getRecord() {
        return (ExtendedRecord2) super.copy();
    }

    public ElementKey getOwnerKey() {
        return this.ownerKey;
    }

    @Override
    public ElementKey getKey() {
        // The owner key, not the key given to Link6, serves as this record's key.
        return this.ownerKey;
    }

    @Override
    public Link6 copy() {
        return getRecord();
    }
}
