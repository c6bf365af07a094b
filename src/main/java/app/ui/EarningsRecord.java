package app.ui;

import java.nio.ByteBuffer;

/**
 * Record 1825 (see PacketRegistry): the storage a user earned by trading. Per trading node: its
 * id, the bytes it holds for the user and the share of it (ratio). Per volume (a data node of the
 * user's own machines): the bytes used there and the bytes found faulty. Each array is a chunk
 * field: a Codec2 count, then the values.
 */
public class EarningsRecord extends TypedRecord2 {
	private static final int NODE_IDS = "nodeIds".hashCode();
	private static final int AMOUNTS = "amounts".hashCode();
	private static final int RATIOS = "ratios".hashCode();
	private static final int VOLUMES = "volumes".hashCode();
	private static final int USED = "used".hashCode();
	private static final int ERRORS = "errors".hashCode();

	private int[] nodeIds;
	private long[] amounts;
	private double[] ratios;
	private int[] volumes = new int[0];
	private long[] used = new long[0];
	private long[] errors = new long[0];

	public EarningsRecord() {
		this(new int[0], new long[0], new double[0]);
	}

	public EarningsRecord(int[] nodeIds, long[] amounts, double[] ratios) {
		this.nodeIds = nodeIds;
		this.amounts = amounts;
		this.ratios = ratios;
	}

	public EarningsRecord(int[] nodeIds, long[] amounts, double[] ratios, int[] volumes, long[] used, long[] errors) {
		this(nodeIds, amounts, ratios);
		this.volumes = volumes;
		this.used = used;
		this.errors = errors;
	}

	@Override
	public short getType() {
		return 1825;
	}

	/** The bytes held by all trading nodes together. */
	public long getTotal() {
		long total = 0;
		for (long amount : amounts)
			total += amount;
		return total;
	}

	public int[] getNodeIds() {
		return nodeIds;
	}

	public NodeId[] getNodeIdObjects() {
		NodeId[] ids = new NodeId[nodeIds.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = new NodeId(nodeIds[i]);
		return ids;
	}

	public long[] getAmounts() {
		return amounts;
	}

	public double[] getRatios() {
		return ratios;
	}

	public NodeId[] getVolumes() {
		NodeId[] ids = new NodeId[volumes.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = new NodeId(volumes[i]);
		return ids;
	}

	private int indexOf(NodeId volume) {
		if (volume == null)
			return -1;
		for (int i = 0; i < volumes.length; i++)
			if (volumes[i] == volume.toInt())
				return i;
		return -1;
	}

	/** The bytes used on the given volume, 0 when it is not listed. */
	public long getUsedBytes(NodeId volume) {
		int i = indexOf(volume);
		return i < 0 ? 0 : used[i];
	}

	/** The faulty bytes found on the given volume, 0 when it is not listed. */
	public long getErrorBytes(NodeId volume) {
		int i = indexOf(volume);
		return i < 0 ? 0 : errors[i];
	}

	private static int[] readInts(ByteBuffer buf) {
		int[] a = new int[Codec2.readCount(buf)];
		for (int i = 0; i < a.length; i++)
			a[i] = Codec2.readInt(buf);
		return a;
	}

	private static long[] readLongs(ByteBuffer buf) {
		long[] a = new long[Codec2.readCount(buf)];
		for (int i = 0; i < a.length; i++)
			a[i] = Codec2.readLong(buf);
		return a;
	}

	@Override
	protected int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			if (code == NODE_IDS)
				nodeIds = readInts(buf);
			else if (code == AMOUNTS)
				amounts = readLongs(buf);
			else if (code == RATIOS) {
				ratios = new double[Codec2.readCount(buf)];
				for (int j = 0; j < ratios.length; j++)
					ratios[j] = Codec2.readDouble(buf);
			} else if (code == VOLUMES)
				volumes = readInts(buf);
			else if (code == USED)
				used = readLongs(buf);
			else if (code == ERRORS)
				errors = readLongs(buf);
			else
				addChunk(buf, len, code, level);
			skipChunkRemainder(buf, pos, len, code);
		}
		return level + 1;
	}

	private void writeInts(ByteBuffer buf, int code, int[] a) {
		int pos = writeHeaderPlaceholder(buf, code);
		Codec2.writeCount(a.length, buf);
		for (int v : a)
			Codec2.writeInt(v, buf);
		patchLength(buf, pos);
	}

	private void writeLongs(ByteBuffer buf, int code, long[] a) {
		int pos = writeHeaderPlaceholder(buf, code);
		Codec2.writeCount(a.length, buf);
		for (long v : a)
			Codec2.writeLong(v, buf);
		patchLength(buf, pos);
	}

	@Override
	protected int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		int countPos = writePlaceholder(buf);
		writeInts(buf, NODE_IDS, nodeIds);
		writeLongs(buf, AMOUNTS, amounts);
		int pos = writeHeaderPlaceholder(buf, RATIOS);
		Codec2.writeCount(ratios.length, buf);
		for (double r : ratios)
			Codec2.writeDouble(r, buf);
		patchLength(buf, pos);
		writeInts(buf, VOLUMES, volumes);
		writeLongs(buf, USED, used);
		writeLongs(buf, ERRORS, errors);
		writeLevels(buf, (byte) 6, countPos, level);
		return level + 1;
	}
}
