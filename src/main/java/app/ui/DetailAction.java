package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: sends an address of the signed-in user.
 * Type 48; the reply DetailReply (49) goes to SyncHandler.
 */
public class DetailAction extends BaseRecord implements SyncHandler {
	private Address address;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private DetailReply reply;

	public DetailAction(Address address, Signature marker) {
		this.address = address;
		// copy() throws NullPointerException on a null marker; both marker fields share the copy.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;
	}

	@Override
	public byte getType() {
		return 48;
	}

	@Override
	public final boolean isMutating() {
		return true;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (DetailReply) from the answer. */
	public void handleSync() {
		reply = new DetailReply();
	}

	public DetailReply getReply() {
		return reply;
	}

	/**
	 * Wire order: start marker, address, end marker; objects after a 0/1 presence byte.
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
		if (address == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			address.toBytes(out);
		}
		if (signatureEnd == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	public DetailAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.signatureStart = null;
		else
			this.signatureStart = Signature.read(in);
		if (in.get() == 0)
			this.address = null;
		else
			this.address = Address.parse(in);
		if (in.get() == 0)
			this.signatureEnd = null;
		else
			this.signatureEnd = Signature.read(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tsignatureStart: " + signatureStart + "\n";
		s += "\t\taddress: " + address + "\n";
		s += "\t\tsignatureEnd: " + signatureEnd + "\n";
		return s;
	}
}
