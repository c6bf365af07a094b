/*
 * A Reply carrying one ContentDescriptor, which dispatch passes to ValueListener.onValue.
 * ItemHashes builds one from the descriptor its own onValue receives.
 */
package app.ui;

import java.nio.ByteBuffer;

public class QuotaAdjustRequest extends Reply {
	
		private ContentDescriptor descriptor;
		public QuotaAdjustRequest(final ContentDescriptor contentDescriptor) {
				this.descriptor = contentDescriptor;
		}
	
 	public void dispatch(final Object protocolCallbacks) {
		((ValueListener) protocolCallbacks).onValue(descriptor);
	}
	
	public byte getType() {
		return 47;
	}
  
  	public QuotaAdjustRequest(ByteBuffer internalBbody) {
  		super(internalBbody);
		assert internalBbody != null;
				{
					final boolean hasObject = internalBbody.get() != 0;
					if (hasObject) {
						// The descriptor is read through the shared protocol serializer and cast,
						// so a different message type at this position throws ClassCastException.
						// Writing uses the descriptor's own toBytes.
						descriptor = (ContentDescriptor) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(internalBbody);
					} else {
						descriptor = null;
					}
				}
  	}
	
	public void toBytes(ByteBuffer internalBbody) {
		super.toBytes(internalBbody);
		assert internalBbody != null;
				if (descriptor == null) {
					internalBbody.put((byte) 0);
				} else {
					internalBbody.put((byte) 1);
					descriptor.toBytes(internalBbody);
				}
		}
	
	public String toString() {
		String toReturn = super.toString() ;
		toReturn += "\t\tquotaadjustments0: " + descriptor + "\n";
		return toReturn;
	}
	
}
