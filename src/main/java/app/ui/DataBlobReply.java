package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service reply of type 3 to DataBlobAction (2).
 */
public class DataBlobReply extends Reply {
	private int type;
	private long id;
	private long secondId;
	private NumberedName name;
	private String firstText;
	private String secondText;

	public DataBlobReply(int type, long id, long secondId, NumberedName name, String firstText, String secondText) {
		this.type = type;
		this.id = id;
		this.secondId = secondId;
		this.name = name;
		this.firstText = firstText;
		this.secondText = secondText;
	}

	@Override
	public byte getType() {
		return 3;
	}

	/** The listener must be a ContractSinkWide. */
	@Override
	public void dispatch(Object listener) {
		((ContractSinkWide) listener).onContractWide(type, id, secondId, name, firstText, secondText);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		Codec2.writeInt(type, out);
		Codec2.writeLong(id, out);
		Codec2.writeLong(secondId, out);
		if (name == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			name.toBytes(out);
		}
		if (firstText == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(firstText, out);
		}
		if (secondText == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(secondText, out);
		}
	}

	public DataBlobReply(ByteBuffer in) {
		super(in);
		this.type = Codec2.readInt(in);
		this.id = Codec2.readLong(in);
		this.secondId = Codec2.readLong(in);
		if (in.get() == 0)
			this.name = null;
		else
			this.name = NumberedName.fromBuffer(in);
		if (in.get() == 0)
			this.firstText = null;
		else
			this.firstText = Codec2.readString(in);
		if (in.get() == 0)
			this.secondText = null;
		else
			this.secondText = Codec2.readString(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\ttype: " + type + "\n";
		s += "\t\tid: " + id + "\n";
		s += "\t\tsecondId: " + secondId + "\n";
		s += "\t\tname: " + name + "\n";
		s += "\t\tfirstText: " + firstText + "\n";
		s += "\t\tsecondText: " + secondText + "\n";
		return s;
	}
}
