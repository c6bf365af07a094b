/*
 * Trove callback used while widening CompactIntMap: it copies each int entry into the target long
 * map and returns true so the iteration continues.
 */
package app.ui;

import gnu.trove.TIntIntProcedure;
import gnu.trove.TIntLongHashMap;

class IntToLongCopier implements TIntIntProcedure {
  final CompactIntMap owner;
  private final TIntLongHashMap target;

  IntToLongCopier(CompactIntMap owner, TIntLongHashMap target) {
    this.owner = owner;
    this.target = target;
  }

  @Override
  public boolean execute(int key, int value) {
    target.put(key, value);
    return true;
  }
}
