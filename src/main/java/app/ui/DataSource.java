/*
 * Base for sources that split a payload into numbered packets; subclasses build each packet on
 * demand and may free it through release.
 */
package app.ui;

import java.io.IOException;

public abstract class DataSource {
  public DataSource() {
  }

  public abstract void release(int num);

  public abstract DataBlock readPacket(int num, LocalReference ref, int tick) throws IOException;

  public abstract int getPacketCount();

  public abstract int getTotalSize();

  public String toString() {
    return "DataSource with " + this.getPacketCount() + " packets";
  }
}
