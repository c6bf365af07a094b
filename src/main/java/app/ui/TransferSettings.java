/*
 * Holds network transfer settings with defaults, clamps and tagged-chunk storage. The buffer-size
 * setters enforce floors and keep the send buffer within the maximum, while the getters for
 * connections and both rates clamp what they return but leave the stored value as set. writeBody
 * stores each field as its own chunk, the bind address only when set; readBody takes chunks in any
 * order, so a field whose chunk is absent keeps its default.
 */
package app.ui;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class TransferSettings extends TypedRecord2 {
    /**
     * Defaults: receive 10240, send and write 102400, maximum 614400; 10240 is also the floor that
     * the setters enforce.
     */
    private int receiveBufferSize = 10240;
    private int sendBufferSize = 102400;
    private int writeBufferSize = 102400;
    private int maxBufferSize = 614400;
    
    private int	timeout = 450;
    private double retryRate = 0.02;
    private double timeoutRate = 0.03;
    
    private String bindAddress = null;
    private int localPort = -1;
    private int maxConnections = 50;
    
    private int uploadSlots;
    
    private boolean enabled = true;
    
    public TransferSettings() {  }
    
    public int getLocalPort() {  return localPort;  }
    public void setLocalPort(int port) {  localPort = port;  }
    
    public int getSendBufferSize() {  return sendBufferSize;  }
    
    /**
     * A negative stored limit reads as 0, but the raw value is still what writeBody writes.
     */
    public int getMaxConnections() {  
    	if( maxConnections < 0 )
    		return 0;
    	return maxConnections;  
    }
    public void setMaxConnections(int max) {
    	maxConnections = max;
    }
    
    /** Whether transfers to and from other nodes are turned off (the stored enabled flag). */
    public boolean isNodeTransferDisabled() {  return !enabled;  }
    
    public int getUploadSlots() {  return uploadSlots;  }
    public void setUploadSlots(int num) {  uploadSlots = num;  }
    
    public int getReceiveBufferSize() {  return receiveBufferSize;  }
    
    public int getMaxBufferSize() {  return maxBufferSize;  }
    /**
     * The maximum is raised to at least 10240. A send buffer above it is cut down to it, and one
     * below 102400 grows back toward 102400 as far as the maximum allows. Example: 5000 gives a
     * maximum of 10240 and a send size of 10240; a later 614400 gives send min(614400, 102400) =
     * 102400.
     */
    public void setMaxBufferSize(int size) {
    	maxBufferSize = size;
    	maxBufferSize = Math.max(maxBufferSize, 10240);
    	if( maxBufferSize < sendBufferSize )
    		sendBufferSize = maxBufferSize;
    	else if( sendBufferSize < 102400 )
    		sendBufferSize = Math.min(maxBufferSize, 102400);
    }
    
    public int getWriteBufferSize() {  return writeBufferSize;  }
    /**
     * Sizes below 10240 are raised to 10240; unlike setMaxBufferSize, this setter leaves the send
     * buffer alone.
     */
    public void setWriteBufferSize(int size) {  
    	writeBufferSize = size;  
    	writeBufferSize = Math.max(writeBufferSize, 10240);
    }
    
    public double getRetryRate() { 
    	// Stored rates above 0.5 read as 0.5, for example 0.7 gives 0.5; writeBody saves the raw
    	// rate.
    	return Math.min(0.5, retryRate);
    }
    public void setRetryRate(double rate) {
    	retryRate = rate;  
    }
    
    public double getTimeoutRate() {  
    	return Math.min(0.5, timeoutRate);
    }
    public void setTimeoutRate(double rate) {
    	timeoutRate = rate;  
    }
    
    public int getTimeout() {  return timeout;  }
    public void setTimeout(int timeout) {  this.timeout = timeout;  }
    
    public String getBindAddress() {  return bindAddress;  }
    /**
     * An empty string clears the address, and an unchanged value skips the lookup. Otherwise
     * InetAddress.getByName runs before the assignment, so a name that does not resolve throws
     * UnknownHostException and the previous address stays.
     */
    public void setBindAddress(String ip) throws UnknownHostException {
    	if( ip != null && ip.length() == 0 )
    		bindAddress = null;
    	else if( bindAddress == null || !bindAddress.equals(ip) ) {
	    	// validates the address before it is stored
	    	InetAddress.getByName(ip);
	    	bindAddress = ip;
    	}
    }
    
    public short getType() {  return 2504;  }
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		// The chunk count is one signed byte; unknown codes go to addChunk so they are kept.
		int count = data.get();
		for( int i = 0; i < count; ++i ) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			switch( code ) {
			case 1499289593:  sendBufferSize = Codec2.readInt(data);  break;			
			case 880263986:  receiveBufferSize = Codec2.readInt(data);  break;
			case -1000461619:  enabled = Codec2.readBoolean(data);  break;
			case 283602630:  maxBufferSize = Codec2.readInt(data);  break;
			case 1848673797:  writeBufferSize = Codec2.readInt(data);  break;
			case -254436934:  retryRate = Codec2.readDouble(data);  break;
			case -1969290889:  timeoutRate = Codec2.readDouble(data);  break;
			case -1445116929:  timeout = Codec2.readInt(data);  break;
			case 1715418633:  bindAddress = Codec2.readString(data);  break;
			case -332628511:  maxConnections = Codec2.readInt(data);  break;
			case -180244880:  uploadSlots = Codec2.readInt(data);  break;
			case -1205322100:  localPort = Codec2.readInt(data);  break;
			default:
				addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;		
	}

	public int writeBody(ByteBuffer extraData) {
		int version = super.writeBody(extraData);
		byte numExtra = 0;
		// The count slot is reserved first and patched by writeLevels with numExtra, which must
		// rise once for each chunk written, the conditional bind address included.
		int numPos = writePlaceholder(extraData);
		int bookmark;
		
		{
		bookmark = writeHeaderPlaceholder(extraData, 1499289593);
		Codec2.writeInt(sendBufferSize, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;
		{
		bookmark = writeHeaderPlaceholder(extraData, 880263986);
		Codec2.writeInt(receiveBufferSize, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;		
		{
		bookmark = writeHeaderPlaceholder(extraData, -332628511);
		Codec2.writeInt(maxConnections, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;
		{
		bookmark = writeHeaderPlaceholder(extraData, -1000461619);
		Codec2.writeBoolean(enabled, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;
		// A null bind address writes no chunk, so after a read it keeps its null default.
		if( bindAddress != null ) {			
			{
			bookmark = writeHeaderPlaceholder(extraData, 1715418633);
			Codec2.writeString(bindAddress, extraData);
			patchLength(extraData, bookmark);
			}
			numExtra++;
		}
		{
		bookmark = writeHeaderPlaceholder(extraData, -1205322100);
		Codec2.writeInt(localPort, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;
		{
		bookmark = writeHeaderPlaceholder(extraData, 283602630);
		Codec2.writeInt(maxBufferSize, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;
		{
		bookmark = writeHeaderPlaceholder(extraData, 1848673797);
		Codec2.writeInt(writeBufferSize, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;
		{
		bookmark = writeHeaderPlaceholder(extraData, -254436934);
		Codec2.writeDouble(retryRate, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;
		{
		bookmark = writeHeaderPlaceholder(extraData, -1969290889);
		Codec2.writeDouble(timeoutRate, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;
		{
		bookmark = writeHeaderPlaceholder(extraData, -1445116929);
		Codec2.writeInt(timeout, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;
		{
		bookmark = writeHeaderPlaceholder(extraData, -180244880);
		Codec2.writeInt(uploadSlots, extraData);
		patchLength(extraData, bookmark);
		}
		numExtra++;
		
		writeLevels(extraData, numExtra, numPos, version);
		return version + 1;
	}
}
