/*
 * Request of type 8 that adds one element key under a signature; ElementMessageFactory builds it
 * and sends it together with a listener. The body holds three optional fields in a fixed order
 * (start marker, element key, end signature), each behind a presence byte, and toBytes and the
 * reading constructor must keep that order. It also acts as its own add listener, wrapping the
 * keys of the reply in an ElementAddArrayMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementAddMessage extends AbstractElementMessage implements ElementArrayAddListener {
	private ElementKey elementKey;
	private Signature signature;
	private Signature aSignatureStartMarker;
	private ElementAddArrayMessage reply;
	
	/**
	 * Both signature fields point to one copy of the given signature, and a null signature throws
	 * NullPointerException at the copy call.
	 */
	public ElementAddMessage(ElementKey elementkey1, Signature signature) {
		this.elementKey = elementkey1;
		this.aSignatureStartMarker = signature.copy();
		this.signature = this.aSignatureStartMarker;
	}

	public byte getType() {
		return 8;
	}

	public final boolean expectsReply() {
		return true;
	}

	/**
	 * Keeps the keys delivered by the reply, wrapped in a new ElementAddArrayMessage.
	 */
	public void onAdd(ElementKey[] elementkey1) {
		this.reply = new ElementAddArrayMessage(elementkey1);
	}

	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	public ElementKey getElementKey() {
		return elementKey;
	}

	/** The end signature, which carries the signer's keys (read back, the start marker has none). */
	public Signature getSignature() {
		return signature;
	}

	public ElementAddMessage(ByteBuffer buffer) {
		super(buffer);

		assert buffer != null;

		// Fields are read in the order they were written; a zero presence byte leaves that field
		// null.
		if (buffer.get() == 0) {
			this.aSignatureStartMarker = null;
		} else {
			this.aSignatureStartMarker = Signature.read(buffer);
		}

		if (buffer.get() == 0) {
			this.elementKey = null;
		} else {
			this.elementKey = ElementKey.read(buffer);
		}

		if (buffer.get() == 0) {
			this.signature = null;
		} else {
			this.signature = Signature.read(buffer);
		}

	}

	/**
	 * After the base header, each field is written as byte 1 followed by its bytes, or as byte 0
	 * alone when it is null.
	 */
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;

		if (this.aSignatureStartMarker == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.aSignatureStartMarker.toBytes(buffer);
		}

		if (this.elementKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.elementKey.toBytes(buffer);
		}

		if (this.signature == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.signature.toBytes(buffer);
		}

	}

	public String toString() {
		String res = super.toString();
		res = res + "\t\taaaSignatureStartMarker: " + this.aSignatureStartMarker + "\n";
		res = res + "\t\telementkey1: " + this.elementKey + "\n";
		res = res + "\t\tzzzSignatureEndMarker: " + this.signature + "\n";
		return res;
	}
}
