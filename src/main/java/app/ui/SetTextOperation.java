/*
 * Transaction that writes one text value onto the first locked element. A UserEntity gets it as
 * its note; any other element is treated as a GroupElement and gets it as its label. newText is
 * not written at this class level.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetTextOperation extends Transaction2 {

    private String newText;

    public SetTextOperation(Element2 element, String text) throws ErrorEvent {
        super(element);
        this.newText = text;
    }

    @Override
    protected void performWork(ExtrasHolder holder) {
        Element2 element = holder.getOriginalLocks()[0];
        // An element that is neither a UserEntity nor a GroupElement fails with ClassCastException
        // in the else branch.
        if (element instanceof UserEntity) {
            ((UserEntity) element).setNote(this.newText);
        } else {
            ((GroupElement) element).setLabel(this.newText);
        }
    }

    @Override
    public short getType() {
        return 146;
    }

    public SetTextOperation() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = Codec2.readChunkLength(buffer);
            int wrappedId = buffer.getInt();
            int startPos = buffer.position();
            addChunk(buffer, length, wrappedId, version);
            skipChunkRemainder(buffer, startPos, length, wrappedId);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int version = super.writeBody(buffer);
        byte fieldCount = 0;
        int posIdx = writePlaceholder(buffer);
        writeLevels(buffer, fieldCount, posIdx, version);
        return version + 1;
    }
}
