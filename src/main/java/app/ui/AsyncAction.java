package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: sends a business group message for an element.
 * Type 76; the reply AsyncReply (77) goes to NotifyListener.
 */
public class AsyncAction extends BaseRecord implements NotifyListener {
	private ElementKey elementKey;
	private CodeMessage message;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private AsyncReply reply;

	public AsyncAction(ElementKey elementKey, CodeMessage message, Signature marker) {
		this.elementKey = elementKey;
		this.message = message;
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 76;
	}

	@Override
	public final boolean isMutating() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (AsyncReply) from the answer. */
	public void onNotify() {
		reply = new AsyncReply();
	}

	public AsyncReply getReply() {
		return reply;
	}

	/**
	 * Wire order: start marker, elementKey, message, end marker; objects after a 0/1 presence byte.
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
		if (elementKey == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			elementKey.toBytes(out);
		}
		if (message == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			message.toBytes(out);
		}
		if (signatureEnd == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	public AsyncAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.signatureStart = null;
		else
			this.signatureStart = Signature.read(in);
		if (in.get() == 0)
			this.elementKey = null;
		else
			this.elementKey = ElementKey.read(in);
		if (in.get() == 0)
			this.message = null;
		else
			this.message = CodeMessage.read(in);
		if (in.get() == 0)
			this.signatureEnd = null;
		else
			this.signatureEnd = Signature.read(in);
	}

	public ElementKey getElementKey() {
		return elementKey;
	}

	public CodeMessage getMessage() {
		return message;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tsignatureStart: " + signatureStart + "\n";
		s += "\t\telementKey: " + elementKey + "\n";
		s += "\t\tmessage: " + message + "\n";
		s += "\t\tsignatureEnd: " + signatureEnd + "\n";
		return s;
	}
}
