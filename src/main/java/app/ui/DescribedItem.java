/*
 * Message carrying a Link6 payload and a description string, with no logic beyond serialization.
 * Only the no-argument constructor exists, so readBody alone sets both fields; writeBody omits
 * whichever is null, and readBody leaves an absent field null.
 */
package app.ui;

public class DescribedItem
	extends BaseMessage
{
	private Link6 payload;
	private String description;

	@Override
	public short getType()
	{
		return( 1410 );
	}

	public DescribedItem()
	{
	}

	@Override
	public int readBody( java.nio.ByteBuffer pByteBuffer )
	{
		int __Position = super.readBody( pByteBuffer );
		byte __ElementMap = pByteBuffer.get();
		// Chunks are matched by their int ID, so their order does not matter; addChunk keeps any
		// ID this class does not know.
		for( int __Count = 0 ; __Count < __ElementMap ; __Count++ )
		{
			int __Type = Codec2.readChunkLength( pByteBuffer );
			int __ID = pByteBuffer.getInt();
			int __Offset = pByteBuffer.position();
			switch( __ID )
			{
				case - 1724546052: // field description
					description = Codec2.readString( pByteBuffer );
					break;
				case - 1388078892: // field payload
					payload = Link6.read( pByteBuffer );
					break;
				default:
					addChunk( pByteBuffer, __Type, __ID, __Position );
			}
			skipChunkRemainder( pByteBuffer, __Offset, __Type, __ID );
		}
		return( __Position + 1 );
	}

	@Override
	public int writeBody( java.nio.ByteBuffer pByteBuffer )
	{
		int __Position = super.writeBody( pByteBuffer );
		byte __ElementsWritten = 0;
		// writeLevels later patches this placeholder with the chunk count; with both fields null
		// the count is zero.
		int __ElementCountMarker = writePlaceholder( pByteBuffer );
		if( description!= null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, - 1724546052 );
			Codec2.writeString( description, pByteBuffer );
			patchLength( pByteBuffer, __Marker );
		}
		if( payload != null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, - 1388078892 );
			payload.toBytes( pByteBuffer );
			patchLength( pByteBuffer, __Marker );
		}
		writeLevels( pByteBuffer, __ElementsWritten, __ElementCountMarker, __Position );
		return( __Position + 1 );
	}
}
