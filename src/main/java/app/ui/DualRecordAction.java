package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: a text about two elements, with three more strings; the reply is a text.
 * Type 54; the reply DualRecordReply (55) goes to TextHandler.
 */
public class DualRecordAction extends BaseRecord implements TextHandler {
	private String text;
	private ElementKey first;
	private ElementKey second;
	private String firstText;
	private String secondText;
	private String thirdText;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private DualRecordReply reply;

	public DualRecordAction(String text, ElementKey first, ElementKey second, String firstText, String secondText, String thirdText, Signature marker) {
		this.text = text;
		this.first = first;
		this.second = second;
		this.firstText = firstText;
		this.secondText = secondText;
		this.thirdText = thirdText;
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 54;
	}

	@Override
	public final boolean isMutating() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (DualRecordReply) from the answer. */
	public void handleText(String result) {
		reply = new DualRecordReply(result);
	}

	public DualRecordReply getReply() {
		return reply;
	}

	/**
	 * Wire order: start marker, text, first, second, firstText, secondText, thirdText, end marker; objects after a 0/1 presence byte.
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
		if (text == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(text, out);
		}
		if (first == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			first.toBytes(out);
		}
		if (second == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			second.toBytes(out);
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
		if (thirdText == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			Codec2.writeString(thirdText, out);
		}
		if (signatureEnd == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	public DualRecordAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.signatureStart = null;
		else
			this.signatureStart = Signature.read(in);
		if (in.get() == 0)
			this.text = null;
		else
			this.text = Codec2.readString(in);
		if (in.get() == 0)
			this.first = null;
		else
			this.first = ElementKey.read(in);
		if (in.get() == 0)
			this.second = null;
		else
			this.second = ElementKey.read(in);
		if (in.get() == 0)
			this.firstText = null;
		else
			this.firstText = Codec2.readString(in);
		if (in.get() == 0)
			this.secondText = null;
		else
			this.secondText = Codec2.readString(in);
		if (in.get() == 0)
			this.thirdText = null;
		else
			this.thirdText = Codec2.readString(in);
		if (in.get() == 0)
			this.signatureEnd = null;
		else
			this.signatureEnd = Signature.read(in);
	}

	public String getText() {
		return text;
	}

	public ElementKey getFirst() {
		return first;
	}

	public ElementKey getSecond() {
		return second;
	}

	public String getFirstText() {
		return firstText;
	}

	public String getSecondText() {
		return secondText;
	}

	public String getThirdText() {
		return thirdText;
	}

	/** The end marker as read: it names the signing key. */
	public Signature getSignature() {
		return signatureEnd;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tsignatureStart: " + signatureStart + "\n";
		s += "\t\ttext: " + text + "\n";
		s += "\t\tfirst: " + first + "\n";
		s += "\t\tsecond: " + second + "\n";
		s += "\t\tfirstText: " + firstText + "\n";
		s += "\t\tsecondText: " + secondText + "\n";
		s += "\t\tthirdText: " + thirdText + "\n";
		s += "\t\tsignatureEnd: " + signatureEnd + "\n";
		return s;
	}
}
