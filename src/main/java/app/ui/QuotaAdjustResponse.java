/*
 * A Reply carrying one ContentDescriptor, which dispatch passes to ValueClearListener.onClear.
 * ElementHashes builds one from the descriptor its own onClear receives.
 */
package app.ui;

import java.nio.ByteBuffer;

public class QuotaAdjustResponse extends Reply {
	
		private ContentDescriptor descriptor;
		public QuotaAdjustResponse(final ContentDescriptor contentDescriptor) {
				this.descriptor = contentDescriptor;
		}
	
	public void dispatch(final Object protocolCallbacks) {
		((ValueClearListener) protocolCallbacks).onClear(descriptor);
	}
	
	public byte getType() {
		return 15;
	}
  
  	public QuotaAdjustResponse(ByteBuffer internalBbody) {
  		super(internalBbody);
		assert internalBbody != null;
				{
					final boolean hasObject = internalBbody.get() != 0;
					if (hasObject) {
						// The shared protocol serializer reads a whole message and the result is
						// cast, so anything other than a ContentDescriptor here throws
						// ClassCastException.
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
