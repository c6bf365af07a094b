package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class BatchLockAction extends Transaction2
{
	private HashMap slots;

	public BatchLockAction( GroupElement ge )
	{
		super( ge );
		slots = new HashMap();
		// Creates one LockCollector per member present now. performWork looks each member up in
		// this map; a member added later has no collector, so its pages were not locked and
		// performWork leaves it as it is.
		for( GroupMember m : (Collection<GroupMember>) ge.getEngine().getMembers() )
		{
			LockCollector lc = new LockCollector( this, m.key() );
			slots.put( m.key(), lc );
		}
	}

	@Override
	protected boolean isTrackable()
	{
		return false;
	}

	@Override
	protected boolean isRetryable()
	{
		return true;
	}

	protected void addHandlers( ArrayList sl )
	{
		super.addHandlers( sl );
		// Every collector takes part in lock collection, which fills the counts that performWork
		// copies.
		sl.addAll( slots.values() );
	}

	protected void performWork( ExtrasHolder modMap )
		throws DuplicateException
	{
		GroupElement el = (GroupElement) modMap.getOriginalLocks()[ 0 ];
		// A group with no members aborts with DuplicateException.
		if( el.getEngine().hasNoMembers() )
			throw new DuplicateException();
		for( GroupMember m : (Collection<GroupMember>) el.getEngine().getMembers() )
		{
			LockCollector lc = (LockCollector) slots.get( m.key() );
			if( lc == null )
				continue;
			m.getPageList().setCounts( lc.lockCount, lc.targetCount );
			lc.applyLinks( el.key(), modMap );
		}
	}

	@Override
	public short getType()
	{
		return 189;
	}

	public BatchLockAction()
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
