/*
 * Stores a title and two floats as tagged fields after the fields of FlaggedRecord. Each field is
 * a length, an int tag and a body. Reading dispatches on the tag, so fields may come in any order,
 * and keeps unknown tags through addChunk. Writing emits weight, ratio and, if non-null, title,
 * and then fills in the field count.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ConfigRecord extends FlaggedRecord {
    private String title;
    private float weight;
    private float ratio;

    @Override
    public short getType() {
        return (short) 2925;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);
        // The field count is one signed byte.
        int fieldCount = (int) buffer.get();
        for (int f = 0; f < fieldCount; f++) {
            int fieldLen = Codec2.readChunkLength(buffer);
            int fieldType = buffer.getInt();
            // skipToFieldEnd uses this body start and the declared length to reach the next field,
            // however much the matching case consumed.
            int bodyPos = buffer.position();
            switch (fieldType) {
                case -172367055:
                    this.title = Codec2.readString(buffer);
                    break;
                case -187077857:
                    this.ratio = Codec2.readFloat(buffer);
                    break;
                case 749760232:
                    this.weight = Codec2.readFloat(buffer);
                    break;
                default:
                    addChunk(buffer, fieldLen, fieldType, version);
                    break;
            }
            skipToFieldEnd(buffer, bodyPos, fieldLen, fieldType);
        }
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer target) {
        int fieldsWritten = 0;
        int version = super.writeBody(target);
        // Reserves space for the field count, which writeLevels fills in; with a null title the
        // count is 2.
        int body = writePlaceholder(target);
        // Each header is written with a placeholder length that patchLength corrects once the body
        // has been written.
        int pos = writeHeaderPlaceholder(target, 749760232);
        Codec2.writeFloat(this.weight, target);
        patchLength(target, pos);
        fieldsWritten++;
        int pos2 = writeHeaderPlaceholder(target, -187077857);
        Codec2.writeFloat(this.ratio, target);
        patchLength(target, pos2);
        fieldsWritten++;
        if (this.title != null) {
            fieldsWritten++;
            int pos3 = writeHeaderPlaceholder(target, -172367055);
            Codec2.writeString(this.title, target);
            patchLength(target, pos3);
        }
        writeLevels(target, (byte) fieldsWritten, body, version);
        return version + 1;
    }
}
