package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: stores a method with its parameters and three strings.
 * Type 10; the reply MethodReply (11) goes to MethodListener.
 */
public class MethodAction extends BaseRecord implements MethodListener {
	private String method;
	private String[] params;
	private String first;
	private String second;
	private String third;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private MethodReply reply;

	public MethodAction(String method, String[] params, String first, String second, String third, Signature marker) {
		this.method = method;
		this.params = params;
		this.first = first;
		this.second = second;
		this.third = third;
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public final boolean isMutating() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (MethodReply) from the answer. */
	public void onStored() {
		reply = new MethodReply();
	}

	public MethodReply getReply() {
		return reply;
	}

	/**
	 * Wire order: start marker, method, params, first, second, third, end marker; objects after a 0/1 presence byte.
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
		if (method == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(method, out);
		}
		if (params == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeCount(params.length, out);
			for (String item : params)
				Codec2.writeString(item, out);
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
		if (signatureEnd == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	public MethodAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.signatureStart = null;
		else
			this.signatureStart = Signature.read(in);
		if (in.get() == 0)
			this.method = null;
		else
			this.method = Codec2.readString(in);
		if (in.get() == 0)
			this.params = null;
		else {
			int count = Codec2.readCount(in);
			this.params = new String[count];
			for (int i = 0; i < count; i++)
				this.params[i] = Codec2.readString(in);
		}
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
		if (in.get() == 0)
			this.signatureEnd = null;
		else
			this.signatureEnd = Signature.read(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tsignatureStart: " + signatureStart + "\n";
		s += "\t\tmethod: " + method + "\n";
		s += "\t\tparams: " + java.util.Arrays.toString(params) + "\n";
		s += "\t\tfirst: " + first + "\n";
		s += "\t\tsecond: " + second + "\n";
		s += "\t\tthird: " + third + "\n";
		s += "\t\tsignatureEnd: " + signatureEnd + "\n";
		return s;
	}
}
