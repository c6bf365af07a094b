/*
 * Copies the page offset for each visited page number from the legacy index into the persistent
 * one. On FileStorageException it stores the error in errors[0] and returns false, which stops
 * Trove's iteration.
 */
package app.ui;

import gnu.trove.TIntProcedure;

class MigrateProcedure2 implements TIntProcedure {
  final PersistentIndex2 persistent;
  private final FileIndex2 legacy;
  private final FileStorageException[] errors;

  MigrateProcedure2(PersistentIndex2 persistent, FileIndex2 legacy, FileStorageException[] errors) {
    this.persistent = persistent;
    this.legacy = legacy;
    this.errors = errors;
  }

  @Override
  public boolean execute(int pageNum) {
    try {
      persistent.setPageOffset(pageNum, legacy.getPageOffset(pageNum));
      return true;
    } catch (FileStorageException e) {
      errors[0] = e;
    }

    return false;
  }
}
