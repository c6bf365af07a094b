/*
 * Transaction that reloads a file node from a path on the local machine. The second constructor
 * checks that the file exists before any work is queued. performWork hands the stored path to
 * reloadFrom on the first locked element. Only WRITE permission is requested. writeBody writes no
 * own field, so filePath is null on an instance rebuilt by readBody.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

public class ExportFileAction extends Transaction2
{
	private String filePath;

	public ExportFileAction( KeyPair m )
	{
		super( m.getOuterKey(), m.getInnerKey() );
		assert m.getInnerKey().getType() == 26;
	}

	public ExportFileAction( KeyPair m, File file ) throws ErrorEvent
	{
		this( m );
		// A null file skips the check and leaves filePath null.
		if( file != null && !file.exists() )
			throw new ErrorEvent( file.getAbsolutePath() + " not found" );
		filePath = file == null ? null : file.getAbsolutePath();
	}

	protected void performWork( ExtrasHolder modMap )
	{
		( (FileNode) modMap.getOriginalLocks()[ 0 ] ).reloadFrom(
			DataApplication.currentNetwork().getLocalMachine(), filePath );
	}

	protected Permission[] collectLockKeys( Element2[] fs )
	{
		return new Permission[] { Permission.WRITE };
	}

	@Override
	public short getType()
	{
		return 221;
	}

	public ExportFileAction()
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
