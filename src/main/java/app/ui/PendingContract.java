package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity-service reply of type 51 to ContractMessage (50): what a contract code stands for.
 * status: 1 invalid, 2 not active, 3 active, 5 blocked, 6 expired; timestamp: when it runs or ran
 * out; name: the service endpoint the contract belongs to; originalName: the user name the
 * contract was made for; details: free text. Wire order: status, timestamp, name (after a presence
 * byte), originalName, details.
 */
public class PendingContract extends Reply {
	private int status;
	private long timestamp;
	private NumberedName name;
	private String originalName;
	private String details;

	public PendingContract(int status, long timestamp, NumberedName name, String originalName, String details) {
		this.status = status;
		this.timestamp = timestamp;
		this.name = name;
		this.originalName = originalName;
		this.details = details;
	}

	public PendingContract(ByteBuffer in) {
		super(in);
		status = Codec2.readInt(in);
		timestamp = Codec2.readLong(in);
		name = in.get() == 0 ? null : NumberedName.fromBuffer(in);
		originalName = Codec2.readString(in);
		details = Codec2.readString(in);
	}

	@Override
	public byte getType() {
		return 51;
	}

	@Override
	public void dispatch(Object listener) {
		((ContractSink) listener).onContract(status, timestamp, name, originalName, details);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		Codec2.writeInt(status, out);
		Codec2.writeLong(timestamp, out);
		if (name == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			name.toBytes(out);
		}
		Codec2.writeString(originalName, out);
		Codec2.writeString(details, out);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tstatus: " + status + "\n\t\ttimestamp: " + timestamp + "\n\t\tname: " + name
				+ "\n\t\toriginalName: " + originalName + "\n";
	}
}
