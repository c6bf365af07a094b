package app.ui;

import java.nio.ByteBuffer;

/**
 * How much of its usable bandwidth the node uses. Once a minute the current traffic (in plus out)
 * is compared with the highest rate seen so far; the ratio is smoothed into the utilization.
 * The highest rate is kept under the "BandwidthMonitor" property, so it survives restarts.
 */
public class BandwidthMonitor extends TypedRecord2 {
	private static final String PROPERTY = "BandwidthMonitor";
	private static final long SAMPLE_MILLIS = 60000L;

	/** Highest traffic seen, in bytes per second. */
	private long peakRate;
	/** Smoothed share of the peak in use, 0 to 1. */
	private double utilization;

	private transient PropertyStore store;
	private transient ServerSession session;

	public BandwidthMonitor() {
		super();
	}

	/**
	 * The monitor stored for this machine (or a new one), sampling the session's traffic.
	 */
	public static BandwidthMonitor forConnection(PropertyStore store, ServerSession session) {
		Object stored = store.getProperty(PROPERTY);
		BandwidthMonitor monitor = stored instanceof BandwidthMonitor ? (BandwidthMonitor) stored : new BandwidthMonitor();
		monitor.store = store;
		monitor.session = session;
		OverdueWatcher.INSTANCE.scheduleDelayed(SAMPLE_MILLIS, new Sampler(monitor));
		return monitor;
	}

	public synchronized double getUtilization() {
		return utilization;
	}

	/**
	 * Takes one sample; a new peak is saved.
	 */
	synchronized void sample() {
		Statistics traffic = session.getLink().getCongestionController().getTraffic();
		long rate = (long) traffic.getCurIn() + traffic.getCurOut();
		if (rate > peakRate) {
			peakRate = rate;
			store.setProperty(PROPERTY, this);
		}
		double share = peakRate == 0 ? 0 : (double) rate / peakRate;
		utilization = 0.9 * utilization + 0.1 * share;
	}

	/** Samples, then schedules the next sample. */
	private static final class Sampler implements Runnable {
		private final BandwidthMonitor monitor;

		Sampler(BandwidthMonitor monitor) {
			this.monitor = monitor;
		}

		public void run() {
			try {
				monitor.sample();
			} finally {
				OverdueWatcher.INSTANCE.scheduleDelayed(SAMPLE_MILLIS, this);
			}
		}
	}

	@Override
	public short getType() {
		return 4121;
	}

	/**
	 * Chunks keyed by field: peakRate and utilization. Unknown chunks go to addChunk.
	 */
	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int count = buffer.get();
		for (int i = 0; i < count; i++) {
			int length = Codec2.readChunkLength(buffer);
			int index = buffer.getInt();
			final int pos = buffer.position();
			switch (index) {
				case -51795361:
					peakRate = Codec2.readLong(buffer);
					break;
				case -385339870:
					utilization = Codec2.readDouble(buffer);
					break;
				default:
					addChunk(buffer, length, index, version);
			}
			skipChunkRemainder(buffer, pos, length, index);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte count = 0;
		int countPos = writePlaceholder(buffer);
		int p = writeHeaderPlaceholder(buffer, -51795361);
		Codec2.writeLong(peakRate, buffer);
		patchLength(buffer, p);
		count++;
		p = writeHeaderPlaceholder(buffer, -385339870);
		Codec2.writeDouble(utilization, buffer);
		patchLength(buffer, p);
		count++;
		writeLevels(buffer, count, countPos, version);
		return version + 1;
	}
}
