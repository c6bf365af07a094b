/*
 * Keeps a history of timed double samples and a second, paired history of when those samples were
 * observed, and persists itself as a chunked record. recordSample appends at most once per
 * interval and collapses runs of three equal values; recordTimes pairs a caller time with the
 * newest sample timestamp. Mutating calls end in save, which puts this object under the property
 * forPlayer reads back. readBody and writeBody map each field to a signature-tagged chunk.
 */
package app.ui;

import java.nio.ByteBuffer;

public class OnlineTimeLog extends TypedRecord2 {

  /**
   * Caps both sample arrays and both history arrays: 10 in debug mode, 1000 otherwise.
   */
  private static final int MAX_SAMPLES = Flags.debugMode ? 10 : 1000;

  private long[] timestamps;

  private double[] values;

  private long duration;

  /**
   * Caller times from recordTimes, appended in step with timestampHistory so a pair shares one
   * index.
   */
  private long[] sampleTimes;

  private long[] timestampHistory;

  private ElementKey[] items;

  /**
   * Starts with an empty items array, unlike the no-argument constructor, so writeBody emits an
   * items chunk even before setItems.
   */
  public OnlineTimeLog(boolean dummy) {
    super();
    items = new ElementKey[0];
  }

  public long getFirstTimestamp() {
    return getTimestamps()[0];
  }

  public long getFirstSampleTime() {
    return getTimestampHistory()[0];
  }

  /**
   * Samples closer than 3600000 to the newest stored timestamp are ignored and nothing is saved.
   */
  public synchronized void recordSample(StateStore store, long sampleTime,
      double activeTime) {
    if (timestamps == null || values == null || timestamps.length == 0) {
      // no samples yet => append new element
      appendSample(sampleTime, activeTime);
      // store array
      save(store);
    } else {
      long lastSampleTime = timestamps[timestamps.length - 1];
      long diff = sampleTime - lastSampleTime;
      // With a last stamp of 1000, a sampleTime of 3601000 gives diff 3600000 and qualifies;
      // 3600999 gives 3599999 and is ignored.
      if (diff >= 3600000L) {
        // If values end in 2.0, 2.0 and activeTime is 2.0, only the last timestamp moves forward;
        // 3.0 would append.
        if (isNewValue(values, activeTime)) {
          // another sample necessary
          appendSample(sampleTime, activeTime);
        } else {
          // value didn't change only update sample time
          timestamps[timestamps.length - 1] = sampleTime;
        }
        // store array
        save(store);
      }
    }

  }

  /**
   * Does nothing until at least one sample exists, because each history entry copies the newest
   * sample timestamp.
   */
  public synchronized void recordTimes(StateStore store, long time,
      long duration) {
    if (timestamps != null && timestamps.length > 0) {
      // The update branch indexes timestampHistory with sampleTimes' length, relying on the two
      // arrays staying equally long.
      int len = sampleTimes == null ? 0 : sampleTimes.length;
      if (sampleTimes == null || isNewTimestamp(sampleTimes, time)) {
        timestampHistory = ArrayUtils.appendLong(timestampHistory,
            timestamps[timestamps.length - 1]);
        sampleTimes = ArrayUtils.appendLong(sampleTimes, time);
        // Both arrays are thinned by the same call so that paired entries stay aligned.
        if (timestampHistory.length > MAX_SAMPLES) {
          timestampHistory = ArrayUtils.takeEvery(timestampHistory, 2);
          sampleTimes = ArrayUtils.takeEvery(sampleTimes, 2);
        }
      } else {
        // same time -> update
        timestampHistory[len - 1] = timestamps[timestamps.length - 1];
      }
      this.duration = duration;
      save(store);
    }
  }

  public static long computeRate(double threshold, long rate, long maxRate,
      int maxChannels) {
    return ChunkSizeCalculator.calculate(threshold, rate, maxRate, maxChannels);
  }

  /**
   * Returns false only when sampleTime equals the last two entries, so a time seen once more still
   * appends and a third repeat updates in place.
   */
  private boolean isNewTimestamp(long[] timestamps, long sampleTime) {
    int len = timestamps.length;
    if (len >= 2) {
      long lastStamp = timestamps[len - 1];
      long preLastStamp = timestamps[len - 2];
      if (sampleTime == lastStamp && lastStamp == preLastStamp) {
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  private boolean isNewValue(double[] values, double activeTime) {
    int len = values.length;
    if (len >= 2) {
      double lastVal = values[len - 1];
      double preLastVal = values[len - 2];
      if (activeTime == lastVal && lastVal == preLastVal) {
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  public long[] getSampleTimes() {
    // Returns an empty array instead of null, so getLastSampleTime yields 0 when no times were
    // recorded.
    return sampleTimes == null ? new long[0] : sampleTimes;
  }

  public long getLastSampleTime() {
    long[] times = getSampleTimes();
    return times.length == 0 ? 0 : times[times.length - 1];
  }

  public long[] getTimestampHistory() {
    return timestampHistory == null ? new long[] { Clock2.getSyncedTime() }
        : timestampHistory;
  }

  public ElementKey[] getItems() {
    return items == null ? new ElementKey[0] : items;
  }

  public synchronized void setItems(StateStore store, ElementKey[] items) {
    if (!ArrayUtils.equals(this.items, items)) {
      this.items = items;
      save(store);
    }
  }

  public boolean hasItems() {
    return items != null && items.length > 0;
  }

  private void save(StateStore store) {
    // Stores the whole object under the same key forPlayer reads, so the store holds the latest
    // state.
    store.getReader().setProperty("OnlineTimeLog", this);
  }

  public long[] getTimestamps() {
    return timestamps == null ? new long[]{Clock2.getSyncedTime()}
        : timestamps;
  }

  public double[] getValues() {
    return values == null ? new double[]{0.1}
        : values;
  }

  private void appendSample(long timestamp, double value) {
    if (timestamps != null && values != null) {
      // At capacity the arrays are reused: entries shift left by one, dropping the oldest, and the
      // last slot is overwritten below.
      if (timestamps.length == MAX_SAMPLES) {
        // arrays are of maximum size -> remove first element of timestamps and
        // values
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        System.arraycopy(values, 1, values, 0, timestamps.length - 1);
      } else {
        // shift to timestamps and values arrays and create copy with new size
        int length = Math.min(MAX_SAMPLES, timestamps.length + 1);
        long[] newT = new long[length];
        double[] newV = new double[length];
        System.arraycopy(timestamps, timestamps.length - length + 1, newT, 0,
            length - 1);
        System.arraycopy(values, values.length - length + 1, newV, 0,
            length - 1);
        timestamps = newT;
        values = newV;
      }
      timestamps[timestamps.length - 1] = timestamp;
      values[values.length - 1] = value;
    } else {
      timestamps = new long[] { timestamp };
      values = new double[] { value };
    }
  }

  public boolean isOverThreshold() {
    // With no values the default 0.1 is below 0.17, so a fresh log reports false.
    return getLastValue() >= 0.17;
  }

  public double getLastValue() {
    return values == null ? 0.1
        : values[values.length - 1];
  }

  public long getDuration() {
    return duration;
  }

  public long getLastTimestamp() {
    return timestamps == null ? 0 : timestamps[timestamps.length - 1];
  }

  public static OnlineTimeLog forPlayer(StateStore store) {
    OnlineTimeLog log = (OnlineTimeLog) store.getReader().getProperty(
        "OnlineTimeLog");
    // Returns a new, unsaved log when the store has none; it is stored once a mutating call saves
    // it.
    return log == null ? new OnlineTimeLog(true) : log;
  }

  @Override
  public short getType() {
    return 0x100f;
  }

  /**
   * Leaves items null, so hasItems is false and writeBody skips the items chunk until readBody or
   * setItems fills it.
   */
  public OnlineTimeLog() {
    super();
  }

  @Override
  public int readBody(ByteBuffer bb) {
    // Reads the parent body, then a chunk count byte; each chunk is length, signature and content,
    // matched to a field by signature, so chunk order does not matter.
    int version = super.readBody(bb);
    byte count = bb.get();
    for (int i = 0; i < count; i++) {
      final int l = Codec2.readChunkLength(bb);
      final int sig = bb.getInt();
      final int pos = bb.position();
      switch (sig) {
      case 1329961988:
        duration = Codec2.readLong(bb);
        break;
      case 925105645:
        int n = Codec2.readInt(bb);
        sampleTimes = new long[n];
        for (int j = 0; j < n; j++) {
          sampleTimes[j] = Codec2.readLong(bb);
        }
        break;
      case 1775762442:
        n = Codec2.readInt(bb);
        timestampHistory = new long[n];
        for (int j = 0; j < n; j++) {
          timestampHistory[j] = Codec2.readLong(bb);
        }
        break;
      case 1936839957:
        n = Codec2.readInt(bb);
        items = new ElementKey[n];
        for (int j = 0; j < n; j++) {
          items[j] = ElementKey.read(bb);
        }
        break;
      case 792782397:
        n = Codec2.readInt(bb);
        timestamps = new long[n];
        for (int j = 0; j < n; j++) {
          timestamps[j] = Codec2.readLong(bb);
        }
        break;
      case -610822358:
        n = Codec2.readInt(bb);
        values = new double[n];
        for (int j = 0; j < n; j++) {
          values[j] = Codec2.readDouble(bb);
        }
        break;
      default:
        // Unrecognised signatures are passed to addChunk along with the version.
        addChunk(bb, l, sig, version);
        break;
      }
      skipChunkRemainder(bb, pos, l, sig);
    }
    return version + 1;
  }

  @Override
  public int writeBody(ByteBuffer bb) {
    int version = super.writeBody(bb);
    byte levels = 0;
    int pos = writePlaceholder(bb);
    if (items != null) {
      levels++;
      int itemsPos = writeHeaderPlaceholder(bb, 1936839957);
      Codec2.writeInt(items.length, bb);
      for (ElementKey item: items) {
        item.toBytes(bb);
      }
      patchLength(bb, itemsPos);
    }
    // The duration chunk is written unconditionally; each array chunk only when its field is
    // non-null.
    levels++;
    int durationPos = writeHeaderPlaceholder(bb, 1329961988);
    Codec2.writeLong(duration, bb);
    patchLength(bb, durationPos);
    if (sampleTimes != null) {
      levels++;
      int sampleTimePos = writeHeaderPlaceholder(bb, 925105645);
      Codec2.writeInt(sampleTimes.length, bb);
      for (long time: sampleTimes) {
        Codec2.writeLong(time, bb);
      }
      patchLength(bb, sampleTimePos);
    }
    if (timestampHistory != null) {
      levels++;
      int historyPos = writeHeaderPlaceholder(bb, 1775762442);
      Codec2.writeInt(timestampHistory.length, bb);
      for (long time: timestampHistory) {
        Codec2.writeLong(time, bb);
      }
      patchLength(bb, historyPos);
    }
    if (timestamps != null) {
      levels++;
      int timestampPos = writeHeaderPlaceholder(bb, 792782397);
      Codec2.writeInt(timestamps.length, bb);
      for (long time: timestamps) {
        Codec2.writeLong(time, bb);
      }
      patchLength(bb, timestampPos);
    }
    if (values != null) {
      levels++;
      int valuesPos = writeHeaderPlaceholder(bb, -610822358);
      Codec2.writeInt(values.length, bb);
      for (double value: values) {
        Codec2.writeDouble(value, bb);
      }
      patchLength(bb, valuesPos);
    }
    writeLevels(bb, levels, pos, version);
    return version + 1;
  }
}
