/*
 * Message carrying an enabled flag, a number and a Link6 descriptor. The item constructor takes
 * its descriptor from the item's share link. writeBody always writes the enabled and number chunks
 * and adds the descriptor only when one is present, so the count byte is 2 or 3.
 */
package app.ui;

public class NumberedFlag
	extends BaseMessage
{
	private int number;
	private boolean enabled;
	private Link6 descriptor;
	
	public NumberedFlag( ItemNode item, boolean enabled )
	{
		this.enabled = enabled;
		// The item constructor always stores -1 here, and no method in this class changes it.
		number = -1;
		descriptor = item.createShareLink();
	}
	
	@Override
	public short getType()
	{
		return( 1411 );
	}

	public NumberedFlag()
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
			switch( __ID )
			{
				case 1383293109: // field enabled
					// On an instance made by the no-argument constructor, a missing chunk leaves
					// enabled false and number 0, not -1.
					enabled = Codec2.readBoolean( pByteBuffer );
					break;
				case - 1034364087: // field number
					number = Codec2.readInt( pByteBuffer );
					break;
				case - 244922428: // field descriptor
					descriptor = Link6.read( pByteBuffer );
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
		int __ElementCountMarker = writePlaceholder( pByteBuffer );
		// enabled and number are primitives, so they are written unconditionally, unlike the
		// nullable descriptor.
		__ElementsWritten++;
		int __Marker = writeHeaderPlaceholder( pByteBuffer, 1383293109 );
		Codec2.writeBoolean( enabled, pByteBuffer );
		patchLength( pByteBuffer, __Marker );
		__ElementsWritten++;
		__Marker = writeHeaderPlaceholder( pByteBuffer, - 1034364087 );
		Codec2.writeInt( number, pByteBuffer );
		patchLength( pByteBuffer, __Marker );
		// For example, when createShareLink returned null the count is 2; otherwise it is 3.
		if( descriptor != null )
		{
			__ElementsWritten++;
			__Marker = writeHeaderPlaceholder( pByteBuffer, - 244922428 );
			descriptor.toBytes( pByteBuffer );
			patchLength( pByteBuffer, __Marker );
		}
		writeLevels( pByteBuffer, __ElementsWritten, __ElementCountMarker, __Position );
		return( __Position + 1 );
	}
}
