package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * A read/write version of VersionedFile, backed by a temporary patch file.
 * The VersionedFile underlying it is always updated to match the changed data.
 */

public class EditableFile extends VersionedFile implements Cloneable {
  public EditableFile(VersionedFile source) throws IOException {
    this(source, Settings2.get().getIndex().getTempDirectory("patch.tmp"));
  }

  EditableFile(VersionedFile source, File patchFile) throws IOException {
    // The superclass takes the source's ranges, which are then replaced by what readAll returns
    // for the patch file.
    super(source.getFileLength(), source.getDate(), source.getStamp(), source.ranges);
    this.file = patchFile;
    this.raf = new RandomAccessFile(this.file, "rw");
    this.ranges = this.ranges.readAll(raf);
  }

  @Override
  protected int readFrom(long offset, byte[] b, int offset2, int length, ByteRange range) {
    // Data comes from the patch file, not from in-memory range data.
    return range.readAt(raf, offset, b, offset2, length);
  }

  /**
   * Compares this file's data with file2 and hands runs of matching bytes to the range set.
   * Stops once more than maxDifferences bytes differ or no data is left.
   *
   * @param file2 The second file
   * @param maxDifferences the number of differing bytes after which comparison stops
   */
  public void diffAgainst(RangeReader file2, int maxDifferences) {
    byte[] theirData = new byte[10240];
    byte[] myData = new byte[10240];
    long offset = 0;
    int different = 0;
    // collects the current run of matching bytes
    RunWriter writer = new RunWriter(this);
    // nextDifference is relative to offset, so it is made absolute below before reading.
    while (different <= maxDifferences) {
      long firstDifference = nextDifference(offset);
      if (firstDifference < 0) {
        break;
      }

      firstDifference += offset;

      // Reads at most 10240 bytes, all from a single range.
      int bytesRead = read(firstDifference, myData, 0, myData.length);

      // file2 is asked for exactly as many bytes, and any shortfall counts as differing.
      int theirLength = file2.read(firstDifference, theirData, 0, bytesRead);
      assert theirLength <= bytesRead;
      for (int i = 0; i < theirLength; i++) {
        if (myData[i] == theirData[i]) {
          // Matching bytes are marked one by one, and RunWriter joins consecutive positions into
          // runs.
          writer.mark(firstDifference + i);
        } else {
          different++;
        }
      }
      different += bytesRead - theirLength;
      offset = firstDifference + bytesRead;
    }
    writer.flush();
  }

  /**
   * Delete the underlying patch file
   */
  public void dispose() {
    try {
      raf.close();
      file.delete();
    }
    catch (IOException e) {
      // If close fails, deletion is deferred until JVM exit.
      file.deleteOnExit();
    }
  }

  public void write(long offset, byte[] incoming, int offset2, int length) throws IOException {
    raf.seek(offset);
    raf.write(incoming, offset2, length);

    // A write past the end also counts the gap. With fileLength 100, 10 bytes at offset 120 add 30
    // bytes starting at 100, and fileLength becomes 130.
    long startOffset = Math.min(fileLength, offset);
    long length2 = length + Math.max(0, offset - fileLength);
    fileLength = Math.max(offset + length, fileLength);
    ranges.add(startOffset, length2);
  }

  public void truncate(long length) throws IOException {
    raf.setLength(length);
    ranges.remove(fileLength, length);
    fileLength = length;
  }

  public DataRange[] getPieces() {
    ArrayList result = ranges.getRanges();
    DataRange[] pieces = new DataRange[result.size()];
    for (int i = 0; i < pieces.length; i++) {
      // Each DataRange copies its bytes out of this file when it is built.
      pieces[i] = new DataRange((ByteRange) result.get(i), this);
    }
    return pieces;
  }

  public boolean sameAs(VersionedFile other) {
    // The lengths must match before any content is compared.
    if (other.fileLength == fileLength) {
      return ranges.isSameContent(raf, other.ranges);
    } else {
      return false;
    }
  }

  private final File file;
  private final RandomAccessFile raf;
}
