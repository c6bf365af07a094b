/*
 * Read-only request, type 36, that sends a list of element keys between a start and an end
 * signature marker. The server side calls onListed with the relations found, which stores an
 * IdentityMessage37 reply that getReply returns. Each nullable field goes out as a presence byte,
 * 0 or 1, then its bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementListRequest extends BaseRecord implements ElementListListener {

	/**
	 * The marker is copied once and both fields point at that same copy; a null signature throws
	 * here, since copy is called on it.
	 */
	public ElementListRequest(ElementKey[] elementKeys, Signature aaaSignatureStartMarker) {
		this.elementKeys = elementKeys;
		this.signatureStart = aaaSignatureStartMarker.copy();
		this.signatureEnd = signatureStart;		
	}
	
	@Override
	public byte getType() {
		return 36;
	}
	
	@Override
	public final boolean isMutating() {
		return false;
	}

	public void onListed(Relation[] relations) {
		// A later call replaces the reply stored by an earlier one.
		action = new IdentityMessage37(relations);
	}
	
	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}
	
	private ElementKey[] elementKeys;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private IdentityMessage37 action;
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out!=null;
		// Wire order is start marker, keys, end marker; the reading constructor must read in
		// exactly this order.
		if(signatureStart==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			signatureStart.toBytes(out);
		}
		if(elementKeys==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			// An array is written as a Codec2 count and then each key, so an empty array gives a
			// count of 0 and no keys, which differs from null, written as a lone 0 byte.
			Codec2.writeCount(elementKeys.length,out);
			for(ElementKey key : elementKeys) 
				key.toBytes(out);
		}
		if(signatureEnd==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			signatureEnd.toBytes(out);
		}
	}
	
	public ElementListRequest(ByteBuffer in) {
		super(in);
		assert in!=null;
		if(in.get()==0) 
			this.signatureStart = null;
		else 
			this.signatureStart = Signature.read(in);
		// This test is on a nonzero byte rather than on 0 as for the other fields, but the meaning
		// is the same: 1 means a count and keys follow.
		if(in.get()!=0) {
			int length = Codec2.readCount(in);
			this.elementKeys = new ElementKey[length];
			for(int i=0 ; i<length ; i++) {
				this.elementKeys[i] = ElementKey.read(in);
			}
		} else 
			this.elementKeys = null;
		if(in.get()==0) 
			this.signatureEnd = null;
		else 
			this.signatureEnd = Signature.read(in);
	}

	public ElementKey[] getElementKeys() {
		return elementKeys;
	}

	/** The end marker as read: it names the signing key. */
	public Signature getSignature() {
		return signatureEnd;
	}

	/** Server side: the reply built by onListed. */
	public IdentityMessage37 getReply() {
		return action;
	}

	@Override
	public String toString() {
		String text = super.toString();
		text = text + "\t\taaaSignatureStartMarker: "+signatureStart + "\n";
		if(elementKeys==null) 
			;
		else { 
			text = text + "\t\tElementKey["+elementKeys.length+"]:"+"\n";;
			for(ElementKey key : elementKeys) 
				text = text + "\t\t\tvar2: "+key + "\n";
		}
		text = text + "\t\tzzzSignatureEndMarker: "+signatureEnd + "\n";
		return text;		
	}
}
