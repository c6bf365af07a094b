package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: three strings and a code.
 * Type 58; the reply CodedReply (59) goes to CodedListener.
 */
public class CodedAction extends BaseRecord implements CodedListener {
	private String first;
	private String second;
	private String third;
	private int code;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private CodedReply reply;

	public CodedAction(String first, String second, String third, int code, Signature marker) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.code = code;
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 58;
	}

	@Override
	public final boolean isMutating() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (CodedReply) from the answer. */
	public void onRequestsSent() {
		reply = new CodedReply();
	}

	public CodedReply getReply() {
		return reply;
	}

	/**
	 * Wire order: start marker, first, second, third, code, end marker; objects after a 0/1 presence byte.
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (signatureStart == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureStart.toBytes(out);
		}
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
		if (third == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(third, out);
		}
		Codec2.writeInt(code, out);
		if (signatureEnd == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	public CodedAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.signatureStart = null;
		else
			this.signatureStart = Signature.read(in);
		if (in.get() == 0)
			this.first = null;
		else
			this.first = Codec2.readString(in);
		if (in.get() == 0)
			this.second = null;
		else
			this.second = Codec2.readString(in);
		if (in.get() == 0)
			this.third = null;
		else
			this.third = Codec2.readString(in);
		this.code = Codec2.readInt(in);
		if (in.get() == 0)
			this.signatureEnd = null;
		else
			this.signatureEnd = Signature.read(in);
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	public String getThird() {
		return third;
	}

	public int getCode() {
		return code;
	}

	/** The end marker as read: it names the signing key. */
	public Signature getSignature() {
		return signatureEnd;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tsignatureStart: " + signatureStart + "\n";
		s += "\t\tfirst: " + first + "\n";
		s += "\t\tsecond: " + second + "\n";
		s += "\t\tthird: " + third + "\n";
		s += "\t\tcode: " + code + "\n";
		s += "\t\tsignatureEnd: " + signatureEnd + "\n";
		return s;
	}
}
