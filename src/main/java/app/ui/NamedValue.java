/*
 * Message pairing a label with an element-key scope. The two-argument constructor requires a
 * non-null label, which only an assertion checks, while scope may be null. writeBody writes each
 * field as its own tagged chunk only when it is non-null, and readBody restores whichever chunks
 * are present.
 */
package app.ui;

public class NamedValue
	extends BaseMessage
{
	private String label;
	private ElementKey scope;

	public NamedValue( ElementKey scope, String label )
	{
		assert( label != null );
		this.label = label;
		this.scope = scope;
	}
	
	@Override
	public short getType()
	{
		return( 1407 );
	}

	public NamedValue()
	{
	}

	@Override
	public int readBody( java.nio.ByteBuffer pByteBuffer )
	{
		int __Position = super.readBody( pByteBuffer );
		byte __ElementMap = pByteBuffer.get();
		for( int __Count = 0 ; __Count < __ElementMap ; __Count++ )
		{
			int __Type = Codec2.readChunkLength( pByteBuffer );
			int __ID = pByteBuffer.getInt();
			int __Offset = pByteBuffer.position();
			// The case order need not follow writeBody's order, because chunks are matched by ID.
			switch( __ID )
			{
				case 506342240: // field scope
					scope = ElementKey.read( pByteBuffer );
					break;
				case 1028554796: // field label
					label = Codec2.readString( pByteBuffer );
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
		// For example, a value with a label and no scope writes one chunk and a count of 1.
		int __ElementCountMarker = writePlaceholder( pByteBuffer );
		if( label!= null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, 1028554796 );
			Codec2.writeString( label, pByteBuffer );
			patchLength( pByteBuffer, __Marker );
		}
		if( scope != null )
		{
			__ElementsWritten++;
			int __Marker = writeHeaderPlaceholder( pByteBuffer, 506342240 );
			scope.toBytes( pByteBuffer );
			patchLength( pByteBuffer, __Marker );
		}
		writeLevels( pByteBuffer, __ElementsWritten, __ElementCountMarker, __Position );
		return( __Position + 1 );
	}
}
