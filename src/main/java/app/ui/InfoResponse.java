/*
 * A transaction message that carries an optional AccountSnapshot and an optional FileInfo,
 * serialized as id-tagged chunks after the Transaction2 body. Both fields are read as whole
 * protocol messages through the shared serializer and written with their own toBytes. performWork
 * always throws CacheException. getEventSink hands back the FileInfo the message holds.
 */
package app.ui;

import java.nio.ByteBuffer;

public class InfoResponse extends Transaction2 {

private FileInfo info;
private AccountSnapshot meta;

	@Override
	protected void performWork(ExtrasHolder extras) throws CacheException {
		throw new CacheException("Deprecated");
	}
	
	protected FileInfo getInfo() {
		return info;
	}

	@Override
	public short getType() {
		return (short) 104;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
        int level = super.readBody( buffer );
        byte fieldCount = buffer.get();
        for( int i = 0; i < fieldCount; i++ )
        {
            int length = Codec2.readChunkLength( buffer );
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids go to the base class
            switch( fieldId )
            {
                case -1420601579:
                    // The serializer reads a whole message and the cast assumes its type; any
                    // other message type here raises ClassCastException.
                    this.meta = (AccountSnapshot) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                    break;
                case -408302883:
                    this.info = (FileInfo) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                    break;
                default:
                    addChunk( buffer, length, fieldId, level );
            }
            skipChunkRemainder( buffer, start, length, fieldId );
        }
        return (1 + level);		

	}

	@Override
	public int writeBody(ByteBuffer buffer) {
        int level = super.writeBody( buffer );
        byte count = 0;
        int countPos = writePlaceholder( buffer );
        // Both fields are optional, so the count is 0, 1 or 2 depending on which are set.
        if( this.meta != null )
        {
            count = (byte)(1 + count);
            int metaMark = writeHeaderPlaceholder( buffer, -1420601579 );
            this.meta.toBytes( buffer );
            patchLength( buffer, metaMark );
        }
        if( this.info != null )
        {
            count = (byte)(1 + count);
            int infoMark = writeHeaderPlaceholder( buffer, -408302883 );
            this.info.toBytes( buffer );
            patchLength( buffer, infoMark );
        }
        writeLevels( buffer, count, countPos, level );
        return (1 + level);
	}

    @Override
    protected BaseMessage getEventSink() {
        // Returns null until an info chunk has been read.
        return getInfo();
    }
    

}
