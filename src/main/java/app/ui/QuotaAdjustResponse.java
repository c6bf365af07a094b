package app.ui;

import java.nio.ByteBuffer;

/**
 * Message type 15 carrying one optional descriptor. Dispatch calls onClear on a
 * ValueClearListener.
 */
public class QuotaAdjustResponse extends Reply {
	
		private ContentDescriptor contentDescriptor0;
		public QuotaAdjustResponse(final ContentDescriptor contentDescriptor) {
				this.contentDescriptor0 = contentDescriptor;
		}
	
	public void dispatch(final Object protocolCallbacks) {
		((ValueClearListener) protocolCallbacks).onClear(contentDescriptor0);
	}
	
	public byte getType() {
		return 15;
	}
  
  	/**
  	 * Reading goes through the protocol serializer while writing calls the descriptor's toBytes.
  	 * The two formats must match.
  	 */
  	public QuotaAdjustResponse(ByteBuffer internalBbody) {
  		super(internalBbody);
		assert internalBbody != null;
				{
					final boolean hasObject = internalBbody.get() != 0;
					if (hasObject) {
						contentDescriptor0 = (ContentDescriptor) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(internalBbody);
					} else {
						contentDescriptor0 = null;
					}
				}
  	}
	
	public void toBytes(ByteBuffer internalBbody) {
		super.toBytes(internalBbody);
		assert internalBbody != null;
				if (contentDescriptor0 == null) {
					internalBbody.put((byte) 0);
				} else {
					internalBbody.put((byte) 1);
					contentDescriptor0.toBytes(internalBbody);
				}
		}
	
	public String toString() {
		String toReturn = super.toString() ;
		toReturn += "\t\tquotaadjustments0: " + contentDescriptor0 + "\n";
		return toReturn;
	}
	
}
