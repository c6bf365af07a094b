package app.ui;

import java.nio.ByteBuffer;

/**
 * Lucene search request of type 4 for the parents of a result; the reply is a SessionAnswer (5). Same fields and wire form as SearchRequest.
 */
public class SessionRequest
extends AbstractBinaryMessage {
    private ElementKey elementKey;
    private String text;
    private byte flags;
    private int startIndex;
    private int endIndex;
    private boolean[] matchFlags;
    private boolean exact;

    public SessionRequest(ElementKey elementKey, String text, byte flags, int startIndex, int endIndex, boolean[] matchFlags, boolean exact) {
        this.elementKey = elementKey;
        this.text = text;
        this.flags = flags;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.matchFlags = matchFlags;
        this.exact = exact;
    }

    @Override
    public byte getType() {
        return 4;
    }

    public final boolean isOneWay() {
		return false;
    }

    @Override
    public PartitionKey getPartitionKey() {
        return PartitionKey.DEFAULT;
    }

    /** The user or group the search is made for (its scope). */
    public ElementKey getElementKey() {
        return elementKey;
    }

    public String getText() {
        return text;
    }

    /** Position of the first result wanted. */
    public int getStartIndex() {
        return startIndex;
    }

    /** How many results are wanted at most. */
    public int getEndIndex() {
        return endIndex;
    }

    public SessionRequest(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert (byteBuffer != null);
        if (byteBuffer.get() != 0) {
            int length = Codec2.readCount(byteBuffer);
            this.matchFlags = new boolean[length];
            for (int i = 0; i < length; ++i) {
                boolean flag = Codec2.readBoolean(byteBuffer);
                this.matchFlags[i] = flag;
            }
        } else {
            this.matchFlags = null;
        }
        this.exact = Codec2.readBoolean(byteBuffer);
        this.flags = Codec2.readByte(byteBuffer);
        if (byteBuffer.get() == 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.read(byteBuffer);
        }
        this.startIndex = Codec2.readInt(byteBuffer);
        this.endIndex = Codec2.readInt(byteBuffer);
        if (byteBuffer.get() == 0) {
            this.text = null;
        } else {
            this.text = Codec2.readString(byteBuffer);
        }
    }

    @Override
	public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert (byteBuffer != null);
        if (this.matchFlags != null) {
            byteBuffer.put((byte)1);
            Codec2.writeCount(this.matchFlags.length, byteBuffer);
            boolean[] flagArray = this.matchFlags;
            int length = this.matchFlags.length;
            for (int i = 0; i < length; ++i) {
                boolean flag = flagArray[i];
                Codec2.writeBoolean(flag, byteBuffer);
            }
        } else {
            byteBuffer.put((byte)0);
        }
        Codec2.writeBoolean(this.exact, byteBuffer);
        Codec2.writeByte(this.flags, byteBuffer);
        if (this.elementKey == null) {
            byteBuffer.put((byte)0);
        } else {
            byteBuffer.put((byte)1);
            this.elementKey.toBytes(byteBuffer);
        }
        Codec2.writeInt(this.startIndex, byteBuffer);
        Codec2.writeInt(this.endIndex, byteBuffer);
        if (this.text == null) {
            byteBuffer.put((byte)0);
        } else {
            byteBuffer.put((byte)1);
            Codec2.writeString(this.text, byteBuffer);
        }
    }

    @Override
	public String toString() {
        String string = super.toString();
        if (this.matchFlags != null) {
            string = String.valueOf(string) + "\t\tboolean[" + this.matchFlags.length + "]:\n";
            boolean[] flagArray = this.matchFlags;
            int length = this.matchFlags.length;
            for (int i = 0; i < length; ++i) {
                boolean flag = flagArray[i];
                string = String.valueOf(string) + "\t\t\tvar2: " + flag + "\n";
            }
        }
        string = String.valueOf(string) + "\t\tboolean7: " + this.exact + "\n";
        string = String.valueOf(string) + "\t\tbyte3: " + this.flags + "\n";
        string = String.valueOf(string) + "\t\telementkey1: " + this.elementKey + "\n";
        string = String.valueOf(string) + "\t\tint4: " + this.startIndex + "\n";
        string = String.valueOf(string) + "\t\tint5: " + this.endIndex + "\n";
        string = String.valueOf(string) + "\t\tstring2: " + this.text + "\n";
        return string;
    }
}
