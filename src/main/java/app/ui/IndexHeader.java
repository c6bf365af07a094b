/*
 * Holds the size, creation time and operation counters of a page index and converts them to and
 * from a binary form: a version byte of 1 followed by eight longs, 65 bytes in all. The byte-array
 * constructor and toBytes wrap the same readFields and write pair, so the field order in both
 * methods must stay identical.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IndexHeader {
  public long size;
  public long createdAt;

  public long addEntries;
  public long replacedEntries;

  public long gets;
  public long puts;
  public long contains;
  public long removes;

  public IndexHeader() {
    // Only createdAt gets a value here; size and every counter start at 0.
    createdAt = System.currentTimeMillis();
  }

  public double fillRatio() {
    // Share of added entries not later replaced, never below 0. For example, 10 added and 4
    // replaced gives 0.6, and 3 added and 5 replaced gives 0. With no additions the result is 0
    // and no division happens.
    return addEntries == 0 ? 0 : Math.max(0, ((double) addEntries - replacedEntries) / addEntries);
  }

  public IndexHeader(byte[] bytes) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
    readFields(in);
    in.close();
  }

  public IndexHeader(DataInputStream in) throws IOException {
    readFields(in);
  }

  private void readFields(DataInputStream in) throws IOException {
    byte v = in.readByte();
    if (v == 1) {
      createdAt = in.readLong();
      size = in.readLong();

      addEntries = in.readLong();
      replacedEntries = in.readLong();

      gets = in.readLong();
      puts = in.readLong();
      contains = in.readLong();
      removes = in.readLong();
    } else {
      throw new IOException("Invalid version: " + v);
    }
  }

  public void write(DataOutputStream out) throws IOException {
    out.writeByte(1);
    out.writeLong(createdAt);
    out.writeLong(size);

    out.writeLong(addEntries);
    out.writeLong(replacedEntries);

    out.writeLong(gets);
    out.writeLong(puts);
    out.writeLong(contains);
    out.writeLong(removes);
  }

  public String toString() {
    String r = "";
    r += "Size: " + size + "\n";
    r += "addEntries: " + addEntries + "\n";
    r += "replacedEntries: " + replacedEntries + "\n";
    r += "gets: " + gets + "\n";
    r += "puts: " + puts + "\n";
    r += "contains: " + contains + "\n";
    r += "removes: " + removes + "\n";
    r += "fill ratio: " + fillRatio();
    return r;
  }

  public byte[] toBytes() throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buf);
    write(out);
    out.close();
    return buf.toByteArray();
  }
}
