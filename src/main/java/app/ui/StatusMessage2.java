package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 38, never persistent. detail is set by onStatus but is not serialized.
 */
public class StatusMessage2 extends BasePacket implements StatusListener3 {

	private byte kind;
	private int count;
	private String label;
	
	private BooleanStringMessage detail;
	
	@Override
	public byte getType() {
		return 38;
	}

	@Override
	public final boolean isPersistent() {
		return false;
	}

	@Override
	public void onStatus(boolean updated, String status) {
		this.detail = new BooleanStringMessage(updated, status);
	}
	
	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public StatusMessage2(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		
		kind = Codec2.readByte(buffer);
		count = Codec2.readInt(buffer);
		
		// A zero byte marks a null label. On reading, any other value means a string follows.
		byte nullChecker = buffer.get();
		if (nullChecker == (byte) 0x00) {
			label = null;
		}
		else {
			label = Codec2.readString(buffer);
		}
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		Codec2.writeByte(kind, buffer);
		Codec2.writeInt(count, buffer);
		if (label == null) {
			// Null is written as a lone 0 byte with no string, matching the read side.
			buffer.put((byte) 0x00);
		}
		else {
			buffer.put((byte) 0x01);
			Codec2.writeString(label, buffer);
		}
	}

	public String toString() {
		// This adds one line per field after the base text, each tab-indented and
		// newline-terminated.
		StringBuilder abd = new StringBuilder();

		String ret = super.toString();
		abd.append(ret);
		ret = abd.toString();
		
		abd = new StringBuilder();
		abd.append(ret);
		abd.append("\t\tbyte1: " + kind + "\n");
		ret = abd.toString();
		
		abd = new StringBuilder();
		abd.append(ret);
		abd.append("\t\tint2: " + count + "\n");
		ret = abd.toString();
		
		abd = new StringBuilder();
		abd.append(ret);
		abd.append("\t\tstring3: " + label + "\n");
		ret = abd.toString();

		return ret;
	}
}
