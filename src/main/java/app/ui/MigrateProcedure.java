/*
 * For each key of a FileIndex, copies its offset into the owning PersistentIndex. A
 * CacheMissException is stored in the errors array and stops the iteration, so migrateFromIndex
 * can rethrow it. Any other exception propagates unchanged.
 */
package app.ui;

import gnu.trove.TIntProcedure;

class MigrateProcedure implements TIntProcedure
{
	final PersistentIndex owner;
	private final FileIndex index;

	private final CacheMissException[] errors;

	MigrateProcedure(
	PersistentIndex persistentIndex, 
	FileIndex index, 
	CacheMissException[] errors)
	{
		this.owner = persistentIndex;
		this.index = index;
		this.errors = errors;
	}

	public boolean execute(int value)
	{
		try {
			owner.putOffset(value, index.getOffset(value));
			return true;
		} catch (Exception e) {
			// putOffset throws CacheMissException without declaring it
			if (!(e instanceof CacheMissException)) throw e;
			errors[0] = (CacheMissException) e;
			return false;
		}
	}

}
