/*
 * Pairs a KeyPair with an optional file path and a normalized timestamp, and serializes them as
 * tagged chunks. update replaces the path only when a file is given and always passes the
 * timestamp through Clock.normalize. writeBody emits the key if non-null, the timestamp always,
 * and the path if non-null. readBody dispatches on the same three ids and leaves a field unchanged
 * when its chunk is absent.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

public class DownloadRecord extends TypedRecord2 {
  public DownloadRecord(KeyPair key, File filename, long timestamp) {
    this.key = key;
    update(filename, timestamp);
  }

  public void update(File filename, long timestamp) {
    // A null file keeps the earlier path, so an update without a file does not erase it.
    if (filename != null) {
      this.path = filename.getPath();
    }

    this.timestamp = Clock.normalize(timestamp);
  }

  public long getTimestamp() {
    return timestamp;
  }

  public KeyPair getKey() {
    return key;
  }

  public String getPath() {
    return path;
  }

  @Override
  public short getType() {
    return 1206;
  }

  private long timestamp;
  private KeyPair key;
  private String path;

  public DownloadRecord() {
  }

  @Override
  public int readBody(ByteBuffer bytes) {
    int startPos = super.readBody(bytes);
    // A count above 127 reads as a negative byte and no chunks are read.
    byte length = bytes.get();

    for (int i = 0; i < length; i++) {
      int itemLength = Codec2.readChunkLength(bytes);
      int id = bytes.getInt();
      int chunkStart = bytes.position();

      switch (id) {
        // These chunk ids must match the ones written in writeBody.
        case -855019709:
          key = KeyPair.read(bytes);
          break;
        case 486480214:
          path = Codec2.readString(bytes);
          break;
        case -1189244553:
          timestamp = Codec2.readLong(bytes);
          break;
        default:
          // Unrecognized ids go to addChunk instead of failing the read.
          addChunk(bytes, itemLength, id, startPos);
          break;
      }
      skipChunkRemainder(bytes, chunkStart, itemLength, id);
    }
    return startPos + 1;
  }

  @Override
  public int writeBody(ByteBuffer bytes) {
    int startPos = super.writeBody(bytes);
    int mark2 = writePlaceholder(bytes);
    byte varCount = 0;
    if (this.key != null) {
      int markKey = writeHeaderPlaceholder(bytes, -855019709);
      this.key.toBytes(bytes);
      patchLength(bytes, markKey);
      ++varCount;
    }
    // The timestamp chunk is written unconditionally, so varCount is always at least 1.
    ++varCount;
    int markTimestamp = writeHeaderPlaceholder(bytes, -1189244553);
    Codec2.writeLong(timestamp, bytes);
    patchLength(bytes, markTimestamp);
    if (path != null) {
      ++varCount;
      int markPath = writeHeaderPlaceholder(bytes, 486480214);
      Codec2.writeString(path, bytes);
      patchLength(bytes, markPath);
    }
    writeLevels(bytes, varCount, mark2, startPos);
    return startPos + 1;
  }
}
