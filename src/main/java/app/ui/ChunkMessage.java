/*
 * Message reporting which chunks have arrived, as a 7-byte window of a BitField, together with the
 * tick and sending time of the packet it answers and a rate. It can be built from a received
 * TimedPacket or parsed from a buffer, and the parse order matches toBytes field for field.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ChunkMessage extends MsReferencedMessage{

	private final int tick;		
	private final int senderStamp;
	private final Timestamp receiverStamp;
	private byte[] arrived;
	private int offset;
	private int rate;
	
	public ChunkMessage(TimedPacket timedMessage, SharedReference reference,
			BitField bitField, int end) {
		super(reference);
		tick = timedMessage.getTick();
		senderStamp = timedMessage.getSendingTime();
		receiverStamp = new Timestamp();
		initArrived(bitField,end);
	}
	private void initArrived(BitField bitField, int end) {
		// The window ends on a byte boundary at or after end: for end 100, 100|7 is 103, so offset
		// is 72 and the seven bytes cover positions 72 to 127.
		offset = ((end|7)-32+1);
		arrived = new byte[7];
		for (int i = 0; i < arrived.length;i++){
			arrived[i] = bitField.getByte(offset+i*8);
		}
	}

	@Override
	public byte getType() {
		return -5;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
	public int getRate(){
		return rate;
	}

	public int getOffset() {
		return offset;
	}

	public byte[] getArrived() {
		return arrived;
	}

	public int getTick() {
		return tick;
	}

	public int getReceiverStampValue() {
		return receiverStamp.getValue();
	}

	public int toLocal(long stamp) {
		// The stamp is truncated to int before the sender stamp is subtracted, so wrapped values
		// still give the int difference.
		return (((int)stamp)-senderStamp);
	}
	public int getEnd(){
		// One past the last of the 56 positions held in arrived.
		return offset+56;
	}
	public ChunkMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer!=null;
		int arrivedLen = Codec2.readCount(buffer);
		// The count is checked against the remaining bytes before the array is allocated.
		if (arrivedLen < 0 || arrivedLen > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		arrived=new byte[arrivedLen];
		buffer.get(arrived);
		offset=Codec2.readInt(buffer);
		rate=Codec2.readInt(buffer);
		receiverStamp=Timestamp.readFrom(buffer);
		senderStamp=Codec2.readInt(buffer);
		tick=Codec2.readInt(buffer);

	}
	@Override
	public void toBytes(ByteBuffer buffer){
		super.toBytes(buffer);
		assert buffer!=null;
		assert arrived!=null;
		Codec2.writeCount(arrived.length, buffer);
		buffer.put(arrived);
		Codec2.writeInt(offset, buffer);
		Codec2.writeInt(rate, buffer);
		assert receiverStamp!=null;
		receiverStamp.toBytes(buffer);
		Codec2.writeInt(senderStamp, buffer);
		Codec2.writeInt(tick, buffer);
	}
	@Override
	public String toString(){
		String ret = super.toString();
		ret+="\t\tarrived: "+arrived+"\n";
		ret+="\t\toffset: "+offset+"\n";
		ret+="\t\trate: "+rate+"\n";
		ret+="\t\treceiverStamp: "+receiverStamp+"\n";
		ret+="\t\tsenderStamp: "+senderStamp+"\n";
		ret+="\t\ttick: "+tick+"\n";
		return ret;
	}
}
