/*
 * Transaction that reschedules a file record. performWork calls reschedule on the first locked
 * record's metadata, passing the filter, timestamp and period given to the constructor. The wire
 * form carries none of these three inputs, so the work uses the values held by the instance that
 * was built with them. It adds no handlers and no permission overrides of its own.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class ScheduleAction extends Transaction2
{
	/**
	 * writeBody does not write timestamp, source or options, so an instance rebuilt by
	 * readBody holds them as null.
	 */
	private Calendar timestamp;
	private FilePatternFilter source;
	private TimePeriod options;

	public ScheduleAction( FileRecord item, FilePatternFilter filter,
		Calendar timestamp, TimePeriod period ) throws CacheException
	{
		// super is the only call that can throw CacheException. If it throws, none of the three
		// fields is assigned.
		super( item );
		this.timestamp = timestamp;
		source = filter;
		options = period;
	}

	protected void performWork( ExtrasHolder modMap )
		throws DuplicateException
	{
		( (FileRecord) modMap.getOriginalLocks()[ 0 ] ).getMetadata().reschedule(
			source, timestamp, options );
	}

	@Override
	public short getType()
	{
		return 227;
	}

	public ScheduleAction()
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
