/*
 * Typed address whose byte form is one type byte followed by the Endpoint encoding; read consumes
 * the same two parts in that order, so toBytes and read must change together.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddressEntry extends TypedAddress {

	public AddressEntry (Endpoint address, byte type) {
		super (address, type);
	}

	@Override
	public void toBytes (ByteBuffer b) {
		b.put (getType ());
		getOwner ().toBytes (b);
	}

	public static AddressEntry read (ByteBuffer b) {
		byte type = b.get ();
		Endpoint a = Endpoint.read (b);
		return new AddressEntry (a, type);
	}

	@Override
	public String toString () {
		String type = getTypeString ();
		return getAddress ().toString () + " (" + type + ")";
	}
}
