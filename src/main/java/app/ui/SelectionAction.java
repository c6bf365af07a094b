/*
 * Retryable transaction that purges versions of a file element. SelectionCollector sets found and
 * selected while locks are collected, and selected becomes the extra keys. performWork calls
 * purgeVersions with the result bundle, the allowed types and the ChangeTracker. None of the
 * fields is serialized.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SelectionAction extends Transaction2
{
	ArrayList allowedTypes;
	List selected;
	boolean found;
	private Bundle store;
	private ChangeTracker collector;

	public SelectionAction( FileElement item, ArrayList allowedTypes )
	{
		super( item );
		this.allowedTypes = allowedTypes;
		// The same ChangeTracker instance is registered as a handler and passed to purgeVersions.
		collector = new ChangeTracker();
		store = new Bundle( true );
	}

	protected boolean isRetryable()
	{
		return true;
	}

	protected void addHandlers( ArrayList sl )
	{
		super.addHandlers( sl );
		sl.add( new SelectionCollector( this ) );
		sl.add( collector );
	}

	public ElementKey[] getExtraKeys()
	{
		// Returns null, not an empty array, when nothing is selected.
		if( selected == null || selected.isEmpty() )
			return null;
		return (ElementKey[]) selected.toArray( new ElementKey[ selected.size() ] );
	}

	protected Bundle getResultSink()
	{
		return store;
	}

	protected void performWork( ExtrasHolder modMap )
	{
		FileElement item = (FileElement) modMap.getOriginalLocks()[ 0 ];
		item.purgeVersions( store, allowedTypes, collector );
	}

	@Override
	public short getType()
	{
		return 218;
	}

	public SelectionAction()
	{}

	@Override
	public int readBody( ByteBuffer buffer )
	{
		int level = super.readBody( buffer );
		byte fieldCount = buffer.get();
		// no own fields; every tagged field is passed on
		for( int i = 0; i < fieldCount; i++ )
		{
			int length = Codec2.readChunkLength( buffer );
			int fieldId = buffer.getInt();
			int position = buffer.position();
			addChunk( buffer, length, fieldId, level );
			skipChunkRemainder( buffer, position, length, fieldId );
		}
		return level + 1;
	}

	@Override
	public int writeBody( ByteBuffer buffer )
	{
		int level = super.writeBody( buffer );
		writeLevels( buffer, (byte) 0, writePlaceholder( buffer ), level );
		return level + 1;
	}
}
