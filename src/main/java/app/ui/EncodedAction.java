package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: a message type byte and two strings; the reply is a name.
 * Type 78; the reply EncodedReply (79) goes to TextListener.
 */
public class EncodedAction extends BaseRecord implements TextListener {
	private byte messageType;
	private String first;
	private String second;
	private EncodedReply reply;

	public EncodedAction(byte messageType, String first, String second) {
		this.messageType = messageType;
		this.first = first;
		this.second = second;
	}

	@Override
	public byte getType() {
		return 78;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (EncodedReply) from the answer. */
	public void onName(String name) {
		reply = new EncodedReply(name);
	}

	public EncodedReply getReply() {
		return reply;
	}

	/**
	 * Wire order: messageType, first, second; objects after a 0/1 presence byte.
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		out.put(messageType);
		if (first == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(first, out);
		}
		if (second == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(second, out);
		}
	}

	public EncodedAction(ByteBuffer in) {
		super(in);
		this.messageType = in.get();
		if (in.get() == 0)
			this.first = null;
		else
			this.first = Codec2.readString(in);
		if (in.get() == 0)
			this.second = null;
		else
			this.second = Codec2.readString(in);
	}

	public byte getMessageType() {
		return messageType;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tmessageType: " + messageType + "\n";
		s += "\t\tfirst: " + first + "\n";
		s += "\t\tsecond: " + second + "\n";
		return s;
	}
}
