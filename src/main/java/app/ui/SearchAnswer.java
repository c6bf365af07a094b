/*
 * Reply carrying the optional result packet of a search. It goes on the wire as a presence byte
 * followed by the packet, and is delivered to an AnswerReceiver through dispatch.
 */
package app.ui;

import java.nio.ByteBuffer;

/*
 * This is the answer to a search request.
 */
public class SearchAnswer
extends Reply {
    /**
     * May be null; it is then encoded as a single 0 byte.
     */
    private FullSlotPacket result;

    public SearchAnswer(FullSlotPacket fullSlotPacket) {
        this.result = fullSlotPacket;
    }

    @Override
	public void dispatch(Object handler) {
        ((AnswerReceiver)handler).receiveAnswer(this.result);
    }

    @Override
    public byte getType() {
        // Must stay 3 to match the case in PacketFactory2.
        return 3;
    }

    public SearchAnswer(ByteBuffer byteBuffer) {
        // Reads in the same order toBytes writes: base header, then presence byte, then packet.
        super(byteBuffer);
        assert (byteBuffer != null);
        if (byteBuffer.get() == 0) {
            this.result = null;
        } else {
            this.result = FullSlotPacket.read(byteBuffer);
        }
    }

    @Override
	public void toBytes(ByteBuffer byteBuffer) {
        // The header goes first so the buffer-reading constructor can read it back through super.
        super.toBytes(byteBuffer);
        assert (byteBuffer != null);
        if (this.result == null) {
            byteBuffer.put((byte)0);
        } else {
            byteBuffer.put((byte)1);
            this.result.toBytes(byteBuffer);
        }
    }

    @Override
	public String toString() {
        String string = super.toString();
        string = String.valueOf(string) + "\t\tsearchanswer0: " + this.result + "\n";
        return string;
    }
}
