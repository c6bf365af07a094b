package app.ui;

import java.nio.ByteBuffer;

public class TimeStamp2 {

  private int baseline;

  private boolean fresh = false;

  private int localTime;

  public void setBaseline(int baseline) {
    this.baseline = baseline;
    this.localTime = (int) Clock.now();
    fresh = true;
  }

  public boolean isFresh() {
    return fresh;
  }

  public void use() {
    this.fresh = false;
  }

  public int getElapsed() {
    // Measured against the raw baseline, not the local time taken in setBaseline.
    return (int) Clock.now() - baseline;
  }

  public void toBytes(ByteBuffer bb) {
    int time = (int) Clock.now();
    fresh = false;
    // Writes the baseline plus the time elapsed since setBaseline, e.g. baseline 1000 set at 5000
    // and sent at 5200 gives 1200.
    bb.putInt(baseline - localTime + time);
  }

  public static TimeStamp2 fromBytes(ByteBuffer bb) {
    TimeStamp2 stamp = new TimeStamp2();
    // A decoded stamp has localTime 0 and is not fresh.
    stamp.baseline = bb.getInt();
    return stamp;
  }

}
