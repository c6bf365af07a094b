package app.ui;

/**
 * Collects contiguous runs of marked positions and hands each run to the
 * target file's range set.
 */
class RunWriter {
  RunWriter(EditableFile target) {
    this.target = target;
    start = 0;
    length = 0;
  }

  public void mark(long position) {
    // A position right after the current run extends it. Any other position flushes the run and
    // starts a new one.
    if (position == start + length) {
      ++length;
    } else {
      flush();
      start = position;
      length = 1;
    }
  }

  public void flush() {
    // The previous segment is passed in and replaced by the result. Before the first mark this
    // flushes an empty run starting at 0.
    segment = target.ranges.takeRange(segment, start, length);
  }

  private final EditableFile target;
  private long start;
  private int length;
  private ByteRange segment;
}
