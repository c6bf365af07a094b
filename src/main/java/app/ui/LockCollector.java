/*
 * Per-member visitor for BatchLockAction. For the group element it locks that member's first page.
 * For each key chain it locks the chain's first id, remembers the chain's key under that id, and
 * counts delivered entries into lockCount and the rest into targetCount. applyLinks later writes
 * each remembered key as a last id.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class LockCollector extends BaseVisitor
{
	private ElementKey key;
	private HashMap links;
	public int lockCount;
	public int targetCount;
	final BatchLockAction owner;

	public LockCollector( BatchLockAction owner, ElementKey key )
	{
		super();
		this.owner = owner;
		this.key = key;
		links = new HashMap();
	}

	public Collection collectLocks( Element2 dr, boolean isKey )
	{
		ElementKey id;
		if( !isKey )
		{
			KeyChain ch = (KeyChain) dr;
			id = ch.getFirstId();
			// A chain with no first id is not recorded, and collectLocks returns null for it.
			if( id != null )
				links.put( id, ch.key() );

			for( KeyEntry m : ch.getKeys() )
				if( m.isDelivered() )
					lockCount++;
				else
					targetCount++;
		}
		else
			id =
				( (GroupElement) dr ).getEngine().getMember( key ).getPageList().getFirstPage();

		if( id == null )
			return null;
		ArrayList ar = new ArrayList();
		ar.add( id );

		return ar;
	}

	public LockMode getLockMode( Element2 dr )
	{
		return isTarget( dr ) ? LockMode.TARGET : LockMode.LOCK;
	}

	public boolean isTarget( Element2 dr )
	{
		if( dr instanceof KeyChain )
		{
			// A chain is TARGET only when its own key was recorded as some visited chain's first
			// id and it has no last id yet.
			if( links.get( dr.key() ) != null && ( (KeyChain) dr ).getLastId() ==
				null )
				return true;
		}
		return false;
	}

	public void applyLinks( ElementKey groupKey, ExtrasHolder modMap )
	{
		Iterator it = links.keySet().iterator();
		while( true )
		{
			// A chain that is not in the cache is skipped, and the loop moves on to the next key.
			try
			{
				if( !it.hasNext() )
					break;
				ElementKey key = (ElementKey) it.next();
				( (KeyChain) modMap.resolve( new KeyPair( groupKey, key ) ) ).setLastId(
					(ElementKey) links.get( key ) );
			}
			catch( ElementNotInCacheException en )
			{}

		}
	}
}
