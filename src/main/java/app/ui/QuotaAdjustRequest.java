package app.ui;

import java.nio.ByteBuffer;

/**
 * Message type 47 carrying one optional descriptor. Dispatch calls onValue on a ValueListener.
 */
public class QuotaAdjustRequest extends Reply {
	
		private ContentDescriptor contentDescriptor0;
		public QuotaAdjustRequest(final ContentDescriptor contentDescriptor) {
				this.contentDescriptor0 = contentDescriptor;
		}
	
 	public void dispatch(final Object protocolCallbacks) {
		((ValueListener) protocolCallbacks).onValue(contentDescriptor0);
	}
	
	public byte getType() {
		return 47;
	}
  
  	/**
  	 * Reading goes through the protocol serializer while writing calls the descriptor's own
  	 * toBytes. The two formats must match.
  	 */
  	public QuotaAdjustRequest(ByteBuffer internalBbody) {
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
