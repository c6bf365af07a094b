/*
 * A size, a data range and an array of connection ids. They are serialized as the version byte
 * 0x01, the long size, the range, a short count and then each id, and the buffer constructor reads
 * them in the same order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UsageQuantum {

    
    private long size;
    
    private DataRange range;
    
    private ConnectionId segments[];
    
    public UsageQuantum(ByteBuffer buffer){
        byte ver = buffer.get();
        assert( ver == 0x01);
        size = buffer.getLong();
        range = DataRange.fromBuffer(buffer);
        // getShort is signed, so a count stored above 32767 reads back negative and the array
        // allocation throws NegativeArraySizeException.
        int count = buffer.getShort();
        segments = new ConnectionId[count];
        for( int i=0; i < segments.length; i++){
            segments[i] = new ConnectionId(buffer);
        }
    }
    
    public void toBytes(ByteBuffer buffer){
        buffer.put((byte)0x01);
        buffer.putLong(size);
        range.toBytes(buffer);
        buffer.putShort((short)segments.length);
        for( ConnectionId cid: segments ){
            cid.toBytes(buffer);
        }
        
    }
    
    public static UsageQuantum read(ByteBuffer buffer){
        return new UsageQuantum(buffer);
    }
    
}
