/*
 * Writes each visited int key and int value to the stream as two 4-byte ints. An IOException is
 * kept in errors[0] and false is returned, which stops Trove's iteration so the caller can check
 * the error.
 */
package app.ui;

import gnu.trove.TIntIntProcedure;

import java.io.DataOutputStream;
import java.io.IOException;

class WriteIntIntProcedure implements TIntIntProcedure {
  final CompactIntMap table;
  private final DataOutputStream out;
  private final IOException[] errors;

  WriteIntIntProcedure(CompactIntMap table, DataOutputStream out, IOException[] errors) {
    this.table = table;
    this.out = out;
    this.errors = errors;
  }

  public boolean execute(int key, int value) {
    try {
      out.writeInt(key);
      out.writeInt(value);
      return true;
    } catch (IOException e) {
      errors[0] = e;
    }
    return false;
  }
}
