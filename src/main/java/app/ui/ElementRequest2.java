/*
 * Mutating request, type 24, that sends one element key between a start and an end signature
 * marker. The server side calls startElement, which stores an empty ElementAction as the reply.
 * Each field travels as a presence byte, 0 or 1, then its bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementRequest2 extends BaseRecord implements ElementStartListener {

	public ElementRequest2(ElementKey elementkey1, Signature aaaSignatureStartMarker) {
		this.elementKey = elementkey1;
		// Both markers share one copy of the passed signature; a null signature throws here, since
		// copy is called on it.
		this.signatureStart = aaaSignatureStartMarker.copy();
		this.signatureEnd = signatureStart;		
	}
	
	@Override
	public byte getType() {
		return 24;
	}
	
	@Override
	public final boolean isMutating() {
		return true;
	}

	public void startElement() {
		action = new ElementAction();
	}
	
	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}
	
	private ElementKey elementKey;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private ElementAction action;
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out!=null;
		// Write order is start marker, element key, end marker, matched one for one by the reading
		// constructor below.
		if(signatureStart==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			signatureStart.toBytes(out);
		}
		if(elementKey==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			elementKey.toBytes(out);
		}
		if(signatureEnd==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			signatureEnd.toBytes(out);
		}
	}
	
	public ElementRequest2(ByteBuffer in) {
		super(in);
		assert in!=null;
		if(in.get()==0) 
			this.signatureStart = null;
		else 
			this.signatureStart = Signature.read(in);
		// A 0 byte leaves the key null; otherwise ElementKey.read consumes the key's bytes before
		// the end marker is read.
		if(in.get()==0) 
			this.elementKey = null;
		else 
			this.elementKey = ElementKey.read(in);
		if(in.get()==0) 
			this.signatureEnd = null;
		else 
			this.signatureEnd = Signature.read(in);
	}

	@Override
	public String toString() {
		String _indent = super.toString();
		_indent = _indent + "\t\taaaSignatureStartMarker: "+signatureStart + "\n";
		_indent = _indent + "\t\telementkey1: "+elementKey + "\n";
		_indent = _indent + "\t\tzzzSignatureEndMarker: "+signatureEnd + "\n";
		return _indent;		
	}
}
