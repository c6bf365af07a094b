package app.ui;

import java.nio.ByteBuffer;

public class RawMessage extends Message {
	private byte type;
	private ByteBuffer payload;
	
	public RawMessage(byte type) {
		super();
		
		this.type = type;
	}
	
	public RawMessage(ByteBuffer payload) {
		super();
		
		// The payload's first byte is the type. The payload stays positioned after that byte.
		this.type = payload.get();
		this.payload = payload;
	}
	
	@Override
	public byte getType() {
		return type;
	}
	
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		
		if (payload != null) {
			// put consumes the source, so mark/reset restores the payload and it can be written
			// again.
			payload.mark();
			
			buffer.put(payload);
		
			payload.reset();
		}
	}
}
