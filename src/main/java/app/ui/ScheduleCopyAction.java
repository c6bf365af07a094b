/*
 * Retryable transaction that records a finished copy on the first locked element. It passes the
 * local machine, the time given at construction and a copy of the report. A FileNode gets
 * recordUpdate with the time in milliseconds. Any other element is cast to FileRecord and gets
 * recordEvent with the Calendar itself.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class ScheduleCopyAction extends Transaction2
{
	/**
	 * writeBody writes neither field, so after readBody both are null.
	 */
	private Calendar lastModified;
	private TransferReport summary;

	public ScheduleCopyAction( ElementKey ownerKey, ElementKey targetId,
		Calendar timestamp, TransferReport orig )
	{
		super( ownerKey, targetId );
		lastModified = timestamp;
		// orig must not be null, because copy() is called on it right away.
		summary = orig.copy();
	}

	protected boolean isRetryable()
	{
		return true;
	}

	protected void performWork( ExtrasHolder modMap )
	{
		// A removable backup's FileNode (key type 26) keeps its history itself.
		if( modMap.getOriginalLocks()[ 0 ] instanceof FileNode )
		{
			( (FileNode) modMap.getOriginalLocks()[ 0 ] ).recordUpdate(
				DataApplication.currentNetwork().getLocalMachine(), summary, lastModified.getTimeInMillis() );
			// This return stops the FileRecord cast below from running on a FileNode, where it
			// would throw ClassCastException.
			return;
		}
		( (FileRecord) modMap.getOriginalLocks()[ 0 ] ).recordEvent(
			DataApplication.currentNetwork().getLocalMachine(), lastModified, summary );
	}

	@Override
	public short getType()
	{
		return 228;
	}

	public ScheduleCopyAction()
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
