/*
 * Base for the typed messages, read and written as a type byte, the sender signature, the subclass
 * fields and the receiver signature, in that order. Subclasses extend readFields and writeFields
 * and call super first, so the header comes before their own fields. readMessage picks the
 * subclass from the type byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class Message2 implements PartitionIdProvider {
	
	private BlobIdData header;
	private Signature sender;
	private Signature receiver;
	
	public Message2(BlobIdData header, Signature sender){
		this.header = header;
		setAddress(sender);
	}
	
	protected void setAddress(Signature address) {
		this.sender = address;
		this.receiver = address;
	}
	
	/**
	 * The type byte is consumed here, after readMessage only peeked at it.
	 */
	public Message2(ByteBuffer buff) {
		byte t = buff.get();
		assert(t == getType());
		this.sender = Signature.read(buff);
		readFields(buff);
		this.receiver = Signature.read(buff);
	}

	protected void readFields(ByteBuffer buff) {
		header = BlobIdData.read(buff);
	}

	public short getPartitionId(){
		return header.getPartitionId();
	}
	
	protected abstract byte getType();
	
	public final void toBytes(ByteBuffer buff) {
		buff.put(getType());
		sender.toBytes(buff);
		writeFields(buff);
		receiver.toBytes(buff);
	}

	protected void writeFields(ByteBuffer buff) {
		header.toBytes(buff);
	}

	public static Message2 readMessage(ByteBuffer buff) {
		// An absolute get peeks at the type without moving the position, so the chosen constructor
		// can read and check the byte itself; an unknown tag throws.
		byte type = buff.get(buff.position());
		switch(type){
			case 1:return new RequestMessage(buff);
			case 2:return new BlobRefMessage(buff);
			case 3:return new FlagMessage(buff);
			case 4:return new RemoveRefMessage(buff);
			case 5:return new KeyRefMessage(buff);
			default : throw new RuntimeException("type: "+type);
		}
	}

	

	/** The blob and the connection (element key and digest) the reference is for. */
	public BlobIdData getHeader() {
		return header;
	}
}
