package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * List-service request of type 56: asks which nodes hold the fragments of a content, given the
 * permissions (key pairs) the client holds for it and whether the list is an update. The reply is
 * a ProbeAckMessage (57) for a NodeListener. Wire order: permissions (presence byte, Codec2 count,
 * key pairs), update flag, content hash (presence byte).
 */
public class NodeListRequest extends AbstractMessage2 {
	private KeyPair[] permissions;
	private boolean update;
	private Key identifier;

	public NodeListRequest(KeyPair[] permissions, boolean update, Key identifier) {
		this.permissions = permissions;
		this.update = update;
		this.identifier = identifier;
	}

	@Override
	public byte getType() {
		return 56;
	}

	public KeyPair[] getPermissions() {
		return permissions;
	}

	public boolean isUpdate() {
		return update;
	}

	public Key getIdentifier() {
		return identifier;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(identifier);
	}

	public NodeListRequest(ByteBuffer buf) {
		super(buf);
		if (buf.get() == 0) {
			permissions = null;
		} else {
			int length = Codec2.readCount(buf);
			if (length < 0 || length > buf.remaining())
				throw new BufferUnderflowException();
			permissions = new KeyPair[length];
			for (int i = 0; i < length; i++)
				permissions[i] = KeyPair.read(buf);
		}
		update = Codec2.readBoolean(buf);
		identifier = buf.get() == 0 ? null : Key.read(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		if (permissions == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			Codec2.writeCount(permissions.length, buf);
			for (KeyPair permission : permissions)
				permission.toBytes(buf);
		}
		Codec2.writeBoolean(update, buf);
		if (identifier == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			identifier.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tpermissions: " + (permissions == null ? "null" : String.valueOf(permissions.length))
				+ "\n\t\tupdate: " + update + "\n\t\tidentifier: " + identifier + "\n";
	}
}
