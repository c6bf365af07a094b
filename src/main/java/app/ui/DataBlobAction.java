package app.ui;

import java.nio.ByteBuffer;

/**
 * Identity service request: looks up a data blob by its id.
 * Type 2; the reply DataBlobReply (3) goes to ContractSinkWide.
 */
public class DataBlobAction extends BaseRecord implements ContractSinkWide {
	private Identifier blobId;
	private DataBlobReply reply;

	public DataBlobAction(Identifier blobId) {
		this.blobId = blobId;
	}

	@Override
	public byte getType() {
		return 2;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	/** Server side: builds the reply (DataBlobReply) from the answer. */
	public void onContractWide(int type, long id, long secondId, NumberedName name, String firstText, String secondText) {
		reply = new DataBlobReply(type, id, secondId, name, firstText, secondText);
	}

	public DataBlobReply getReply() {
		return reply;
	}

	/**
	 * Wire order: blobId; objects after a 0/1 presence byte.
	 */
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		if (blobId == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			blobId.toBytes(out);
		}
	}

	public DataBlobAction(ByteBuffer in) {
		super(in);
		if (in.get() == 0)
			this.blobId = null;
		else
			this.blobId = Identifier.deserialize(in);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tblobId: " + blobId + "\n";
		return s;
	}
}
