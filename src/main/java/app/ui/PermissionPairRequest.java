package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * List-service request of type 74: asks for the permissions to upload (or download) the reduced
 * keys of a content to the given address. The reply is an UploadQuotaReplyMessage (75) for a
 * PermissionPairListener. Wire order: address, content hash, reduced keys, reduced buckets (each
 * after a presence byte; arrays with a Codec2 count), upload flag.
 */
public class PermissionPairRequest extends AbstractMessage2 {
	private Address address;
	private Key hashKey;
	private Prefix[] reducedKeys;
	private short[] reducedBuckets;
	private boolean upload;

	public PermissionPairRequest(Address address, Key hashKey, Prefix[] reducedKeys, short[] reducedBuckets,
			boolean upload) {
		this.address = address;
		this.hashKey = hashKey;
		this.reducedKeys = reducedKeys;
		this.reducedBuckets = reducedBuckets;
		this.upload = upload;
	}

	@Override
	public byte getType() {
		return 74;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(hashKey);
	}

	public PermissionPairRequest(ByteBuffer buf) {
		super(buf);
		address = buf.get() == 0 ? null : Address.parse(buf);
		hashKey = buf.get() == 0 ? null : Key.read(buf);
		if (buf.get() == 0) {
			reducedKeys = null;
		} else {
			int length = Codec2.readCount(buf);
			if (length < 0 || length > buf.remaining())
				throw new BufferUnderflowException();
			reducedKeys = new Prefix[length];
			for (int i = 0; i < length; i++)
				reducedKeys[i] = Prefix.read(buf);
		}
		if (buf.get() == 0) {
			reducedBuckets = null;
		} else {
			int length = Codec2.readCount(buf);
			if (length < 0 || length > buf.remaining())
				throw new BufferUnderflowException();
			reducedBuckets = new short[length];
			for (int i = 0; i < length; i++)
				reducedBuckets[i] = Codec2.readShort(buf);
		}
		upload = Codec2.readBoolean(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		if (address == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			address.toBytes(buf);
		}
		if (hashKey == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			hashKey.toBytes(buf);
		}
		if (reducedKeys == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			Codec2.writeCount(reducedKeys.length, buf);
			for (Prefix key : reducedKeys)
				key.toBytes(buf);
		}
		if (reducedBuckets == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			Codec2.writeCount(reducedBuckets.length, buf);
			for (short bucket : reducedBuckets)
				Codec2.writeShort(bucket, buf);
		}
		Codec2.writeBoolean(upload, buf);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\taddress: " + address + "\n\t\thashKey: " + hashKey + "\n\t\tupload: " + upload + "\n";
	}
}
