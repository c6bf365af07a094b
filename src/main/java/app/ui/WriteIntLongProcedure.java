/*
 * Writes each visited entry as a 4-byte int key followed by an 8-byte long value, 12 bytes per
 * entry. On IOException it stores the error in errors[0] and returns false to stop the Trove
 * iteration.
 */
package app.ui;

import gnu.trove.TIntLongProcedure;

import java.io.DataOutputStream;
import java.io.IOException;

class WriteIntLongProcedure implements TIntLongProcedure {
  final CompactIntMap table;

  private final DataOutputStream out;

  private final IOException[] errors;

  WriteIntLongProcedure(CompactIntMap table, DataOutputStream out,
                        IOException[] errors) {
    this.table = table;
    this.out = out;
    this.errors = errors;
  }

  @Override
  public boolean execute(int key, long value) {
    try {
      out.writeInt(key);
      out.writeLong(value);

      return true;
    } catch (IOException e) {
      errors[0] = e;
    }

    return false;
  }
}
