package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: asks for the groups known for a contact.
 * Type 42; the reply InfoReply (43) goes to InfoListener.
 */
public class InfoAction extends BaseRecord implements InfoListener {
	private Contact contact;
	private InfoReply reply;

	public InfoAction(Contact contact) {
		this.contact = contact;
	}

	@Override
	public byte getType() {
		return 42;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (InfoReply) from the answer. */
	public void onReceived(ElementKey[] groupIds) {
		reply = new InfoReply(groupIds);
	}

	public InfoReply getReply() {
		return reply;
	}

	/**
	 * Wire order: contact; objects after a 0/1 presence byte.
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (contact == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			contact.toBytes(out);
		}
	}

	public InfoAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.contact = null;
		else
			this.contact = Contact.read(in);
	}

	public Contact getContact() {
		return contact;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tcontact: " + contact + "\n";
		return s;
	}
}
