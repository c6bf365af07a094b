/*
 * Signed request that carries four optional fields: start marker, hash key, key pair and end
 * marker. Each field is framed after the base fields as a presence byte, 0 for null and 1
 * otherwise, followed by the value. The stream constructor reads the fields in exactly the order
 * toBytes writes them. The partition key is built from hashKey. Handling the request through
 * onMachineCreate stores an empty MachineCreatePacket as the reply.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineCreateMessage extends AbstractMessage2 implements MachineCreateListener {
	@Override
	public byte getType() {
		return 78;
	}

	@Override
	public final boolean isSigned() {
		return true;
	}

	@Override
	public void onMachineCreate() {
		createPacket = new MachineCreatePacket();
	}

	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(hashKey);
	}

	private Signature startMarker;

	private Key hashKey;

	private KeyPair keyKey;

	private Signature endMarker;

	private MachineCreatePacket createPacket;

	public MachineCreateMessage(ByteBuffer stream) {
		super(stream);

		assert stream != null;

		// The order must match toBytes. If it shifted, every later field would be read from
		// another field's bytes; for example, the hash key would be read where the start marker
		// was written.
		if (stream.get() == 0)
			startMarker = null;
		else {
			this.startMarker = Signature.read(stream);
		}
		if (stream.get() == 0)
			hashKey = null;
		else {
			this.hashKey = Key.read(stream);
		}
		if (stream.get() == 0)
			keyKey = null;
		else {
			this.keyKey = KeyPair.read(stream);
		}
		if (stream.get() == 0)
			endMarker = null;
		else {
			this.endMarker = Signature.read(stream);
		}
	}

	@Override
	public void toBytes(ByteBuffer stream) {
		super.toBytes(stream);

		assert stream != null;

		// A null field costs one byte in the stream; a present field costs one byte plus its own
		// encoding.
		if (this.startMarker == null)
			stream.put((byte) 0);
		else {
			stream.put((byte) 1);

			this.startMarker.toBytes(stream);
		}
		if (this.hashKey == null)
			stream.put((byte) 0);
		else {
			stream.put((byte) 1);

			this.hashKey.toBytes(stream);
		}
		if (this.keyKey == null)
			stream.put((byte) 0);
		else {
			stream.put((byte) 1);

			this.keyKey.toBytes(stream);
		}
		if (this.endMarker == null)
			stream.put((byte) 0);
		else {
			stream.put((byte) 1);

			this.endMarker.toBytes(stream);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();

		s = new StringBuilder().append(s).append("\t\t").append("aaaSignatureStartMarker: ")
				.append(this.startMarker).append("\n").toString();
		s = new StringBuilder().append(s).append("\t\t").append("hashkey1: ").append(this.hashKey).append("\n")
				.toString();
		s = new StringBuilder().append(s).append("\t\t").append("keykey2: ").append(this.keyKey).append("\n")
				.toString();
		s = new StringBuilder().append(s).append("\t\t").append("zzzSignatureEndMarker: ").append(this.endMarker)
				.append("\n").toString();

		return s;
	}
}
