/*
 * Trove callback that copies each int-valued entry into the given long-valued map, widening the
 * value; returning true keeps the iteration running over every entry.
 */
package app.ui;

import gnu.trove.TIntIntProcedure;
import gnu.trove.TIntLongHashMap;

class CopyToLongMapProcedure implements TIntIntProcedure
{
	final IntLongMap owner;
	private final TIntLongHashMap map;

	CopyToLongMapProcedure(IntLongMap owner, TIntLongHashMap map)
	{
		this.owner = owner;
		this.map = map;
	}

	public boolean execute(int key, int value)
	{
		map.put(key, value);
		return true;
	}
}
