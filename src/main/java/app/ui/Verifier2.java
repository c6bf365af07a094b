/*
 * A transaction that checks whether a file element's resolved content key equals the Key it
 * carries. performWork takes the first locked element, resolves its version, and either marks the
 * element allowed or throws DuplicateException. dispatch wraps the listener in a Forwarder and
 * hands it to a MessageVisitor with the same Key, the first extra's owner key and the first lock
 * rule. The Key travels as a single optional id-tagged chunk after the Transaction2 body.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Verifier2 extends Transaction2 {

private Key props;

    /**
     * The KeyPair is split into its outer and inner keys for the Transaction2 constructor.
     */
    public Verifier2(KeyPair parent, Key props)
    {
        super( parent.getOuterKey(), parent.getInnerKey());
        this.props = props;
    }

    @Override
    public boolean isTrackable()
    {
        return false;
    }

    @Override
    protected void performWork(ExtrasHolder state) throws ElementNeverExistedException, DuplicateException, InterruptedException {
        // Only the first original lock is examined, and it must be a FileElement or the cast
        // fails.
        FileElement fileElement = (FileElement) state.getOriginalLocks()[0];
        ItemRecord fileNode = fileElement.resolveVersion(true);
        Content2 newBlock = fileNode.getKey();
        // If props is null, equals returns false under the Object contract, so the check throws
        // DuplicateException.
        if (newBlock.getKey().equals(this.props)) {
            fileElement.setAllowed(true);
        } else {
            throw new DuplicateException();
        }
    }

    @Override
    protected Permission[] collectLockKeys(Element2[] elements) {
        // Always requests a single COMMENT permission, whatever elements are passed in.
        return new Permission[]{Permission.COMMENT};
    }

    @Override
    public void dispatch(MessageVisitor visitor, EntryBase entry, InsertListener listener) {
        Transaction withExtras = getState();
        Element2[] extras = withExtras.getExtras();
        LockEntry rules = withExtras.getRules()[0];
        // The first extra must be an ItemNode; its owner key goes to the visitor alongside props.
        ItemNode itemNode = (ItemNode) extras[0];
        visitor.dispatch(new Forwarder(this, listener), this.props, itemNode.getOwnerKey(), rules, entry, entry.getSourceRecord());
    }

    @Override
    public short getType() {
        return (short) 157;
    }

    public Verifier2() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int level = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids go to the base class
            switch (fieldId) {
                case 697508465:
                    this.props = Key.read(buffer);
                    break;
                default:
                    addChunk(buffer, length, fieldId, level);
            }
            skipChunkRemainder(buffer, start, length, fieldId);
        }
        return (1 + level);
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int level = super.writeBody(buffer);
        byte count = 0;
        int countPos = writePlaceholder(buffer);
        if (this.props != null) {
            count = (byte) (1 + count);
            int mark = writeHeaderPlaceholder(buffer, 697508465);
            this.props.toBytes(buffer);
            patchLength(buffer, mark);
        }
        writeLevels(buffer, count, countPos, level);
        return (1 + level);
    }

}
