package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * One page of the pieces a machine still has to upload (RequestItem records). When more pages
 * follow, the next one is asked for with the partition key and the count of items seen so far.
 * <p>
 * Its type code 2913 is provisional (both ends use this class).
 */
public class Request3 extends FlaggedRecord {
	private static final int ITEMS = "items".hashCode();
	private static final int MORE = "more".hashCode();
	private static final int PARTITION = "partition".hashCode();
	private static final int COUNT = "count".hashCode();

	private ArrayList items = new ArrayList();
	private boolean more;
	private PartitionKey partitionKey = PartitionKey.DEFAULT;
	private int count;

	public Request3() {
	}

	public Request3(ArrayList items, boolean more, PartitionKey partitionKey, int count) {
		this.items = items;
		this.more = more;
		this.partitionKey = partitionKey;
		this.count = count;
	}

	@Override
	public short getType() {
		return 2913;
	}

	public ArrayList getItems() {
		return items;
	}

	public boolean hasMore() {
		return more;
	}

	public PartitionKey getPartitionKey() {
		return partitionKey;
	}

	public int getCount() {
		return count;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte n = buf.get();
		for (byte i = 0; i < n; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			if (code == ITEMS) {
				int size = Codec2.readCount(buf);
				items = new ArrayList(Codec2.listCapacity(size, buf));
				for (int j = 0; j < size; j++)
					items.add(CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buf));
			} else if (code == MORE)
				more = Codec2.readBoolean(buf);
			else if (code == PARTITION)
				partitionKey = PartitionKey.read(buf);
			else if (code == COUNT)
				count = Codec2.readInt(buf);
			else
				skipUnknownParam(buf, len, code, level);
			endParamRead(buf, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		int countPos = reserveParamCount(buf);
		int pos = beginParam(buf, ITEMS);
		Codec2.writeCount(items.size(), buf);
		for (Object item : items)
			((Packet) item).toBytes(buf);
		endParam(buf, pos);
		pos = beginParam(buf, MORE);
		Codec2.writeBoolean(more, buf);
		endParam(buf, pos);
		pos = beginParam(buf, PARTITION);
		partitionKey.toBytes(buf);
		endParam(buf, pos);
		pos = beginParam(buf, COUNT);
		Codec2.writeInt(count, buf);
		endParam(buf, pos);
		writeParamCount(buf, (byte) 4, countPos, level);
		return level + 1;
	}
}
