/*
 * Message holding one non-null string code, written as a version byte of 1 followed by the Codec2
 * string. The ByteBuffer constructor reads the same layout back.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CodeMessage implements ByteWritable {
    private String code;


    public CodeMessage(String code) {
        assert code != null;
        this.code = code;
    }

    public CodeMessage(ByteBuffer buffer) {
        byte version = buffer.get();

        assert version == 1;
        this.code = Codec2.readString(buffer);
    }

    public String getCode() {
        return code;
    }

    public static CodeMessage read(ByteBuffer buffer) {
        return new CodeMessage(buffer);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) 1);
        Codec2.writeString(code, buffer);
    }
}
