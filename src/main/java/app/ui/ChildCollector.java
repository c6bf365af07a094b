/*
 * Visitor with two jobs. For the element whose key matches the one given at construction, it
 * returns that item's parent keys for locking. For each non-key element it visits, it records a
 * KeyPair built from that Range's owner id. It asks for no lock mode on anything and ignores
 * failures. The collected set is its one tagged field, so it survives writeBody and readBody.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class ChildCollector extends BaseVisitor
{
	private ElementKey key;
	private HashSet children;

	public ChildCollector( ElementKey key )
	{
		this.key = key;
		children = new HashSet();
	}

	/**
	 * A key element whose key does not match, or a matching item with no parents, returns null, so
	 * nothing is locked.
	 */
	public Collection collectLocks( Element2 dr, boolean isKey )
	{
		if( isKey && dr.key().equals( key ) )
		{
			ElementKey[] parents = ( (ItemNode) dr ).getParents();
			if( parents == null )
				return null;
			ArrayList ar = new ArrayList();

			// caps the number of parents that get locked
			int cnt = 100;
			// Example: with 150 parents the check first fails when cnt is already 0, right after
			// the 101st key is added, so 101 keys are returned. A list of 101 or fewer is returned
			// whole.
			for( ElementKey pk : parents )
			{
				ar.add( pk );
				if( cnt-- <= 0 )
					break;
			}
			return ar;
		}

		else if( !isKey )
		{
			// Every non-key element is cast to Range here, so any other type throws
			// ClassCastException.
			children.add( new KeyPair( ( (Range) dr ).getOwnerId() ) );
			return null;
		}
		return null;
	}

	public LockMode getLockMode( Element2 dr )
	{
		return LockMode.NONE;
	}

	public void fail( ElementException effect )
	{}

	/**
	 *  Gets the children attribute of the ChildCollector object
	 *
	 * @return    The children value
	 */
	public HashSet getChildren()
	{
		// Returns the live set, not a copy. It is null on an instance from the no-arg constructor
		// until readBody reads the field.
		return children;
	}

	@Override
	public short getType()
	{
		return 1421;
	}

	public ChildCollector()
	{}

	@Override
	public int readBody( ByteBuffer buffer )
	{
		int level = super.readBody( buffer );
		byte fieldCount = buffer.get();
		// tagged fields; unknown tags are passed on
		for( int i = 0; i < fieldCount; i++ )
		{
			int length = Codec2.readChunkLength( buffer );
			int fieldId = buffer.getInt();
			int position = buffer.position();
			switch( fieldId )
			{
				case -646508472:
				{
					// The stored count both sizes the new set and drives the loop. The set
					// replaces whatever set was held before.
					int size = Codec2.readCount( buffer );
					children = new HashSet( size );
					for( int j = 0; j < size; j++ )
					{
						KeyPair pair = KeyPair.read( buffer );
						children.add( pair );
					}
					break;
				}
				default:
					addChunk( buffer, length, fieldId, level );
					break;
			}
			skipChunkRemainder( buffer, position, length, fieldId );
		}
		return level + 1;
	}

	@Override
	public int writeBody( ByteBuffer buffer )
	{
		int level = super.writeBody( buffer );
		byte count = 0;
		int header = writePlaceholder( buffer );
		// children is null only on a no-arg instance that has not read the field. In that case the
		// field is left out and count stays 0.
		if( children != null )
		{
			count++;
			int mark = writeHeaderPlaceholder( buffer, -646508472 );
			int size = children.size();
			Codec2.writeCount( size, buffer );
			for( KeyPair pair : (HashSet<KeyPair>) children )
			{
				pair.toBytes( buffer );
				// size drops once per element written, so the assert checks that exactly the count
				// written ahead of the elements was written.
				size--;
			}
			assert size == 0;
			patchLength( buffer, mark );
		}
		writeLevels( buffer, count, header, level );
		return level + 1;
	}
}
