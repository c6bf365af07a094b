package app.ui;

import java.nio.ByteBuffer;

/* message that wraps lazy data */
public class LazyDataRecord extends BaseMessage2 implements SegmentListener {
	/* marker to tell the data is done */
	private LazyDataMarker marker;
	/* the data itself */
	private LazyBytes lazyData;
	/* hash key */
	private Key hashKey;

	/** Make a new record given a hash key and the data itself */
	public LazyDataRecord(final Key destinationKey, final LazyBytes lazyData) {
		// No super(...) is called here, so BaseMessage2's no-argument constructor runs.
		hashKey = destinationKey;
		this.lazyData = lazyData;
	}

	/** message type */
	@Override
	public byte getType() {
		return 24;
	}

	/** Add the marker to the body */
	@Override
	public final boolean usesMarker() {
		return true;
	}

	/** callback for when the body is done */
	public void onSegmentDone() {
		// Each call replaces the previous marker.
		marker = new LazyDataMarker();

	}

	/** Make an attribute object from the hash key */
	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(hashKey);
	}

	public LazyDataRecord(final ByteBuffer buff) {
		// Fields are read in the order hashKey, then lazyData. Each field follows a presence byte
		// where 0 means null. This must match toBytes exactly.
		super(buff);
		assert buff != null;
		if (buff.get() == 0)
			hashKey = null;
		else
			hashKey = Key.read(buff);
		if (buff.get() == 0)
			lazyData = null;
		else
			lazyData = LazyBytes.fromBuffer(buff);
	}

	/** Output */
	@Override
	public void toBytes(final ByteBuffer buff) {
		super.toBytes(buff);
		assert buff != null;
		if (hashKey == null)
			buff.put((byte) 0);
		else {
			buff.put((byte) 1);
			hashKey.toBytes(buff);
		}
		if (lazyData == null)
			buff.put((byte) 0);
		else {
			buff.put((byte) 1);
			lazyData.toBytes(buff);
		}
	}

	@Override
	public String toString() {
		String ret = super.toString();
		ret +=  "\t\thashkey1: " + hashKey + "\n";
		ret += "\t\tlazyloadingdata2: " + lazyData + "\n";
		return ret;
	}

	public Key getHashKey() {
		return hashKey;
	}

	public LazyBytes getLazyData() {
		return lazyData;
	}
}
