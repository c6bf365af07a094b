/*
 * Abstract address with a byte form: subclasses write themselves with toBytes, and parse reads one
 * back by dispatching on a leading type byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class Address implements Comparable {

	public abstract void toBytes (ByteBuffer target);

	public static Address parse (ByteBuffer b) {
		// Only the low three bits pick the subclass, so a high flag bit such as 0x80 is ignored;
		// tags 4, 6 and 7 are rejected.
		byte tag = (byte) (b.get () & 0x7);
		switch (tag) {
		case 0:
		case 1: return new GlobalEntity (b, tag);
		case 2:
		case 3:
		case 5: return new MediatedRecord (b, tag);
		default: throw new StoreException2 ("Invalid address type " + tag);
		}
	}

	public abstract boolean matches (Address address);

	public abstract byte[] getIpBytes ();

	public abstract AddressEntry toEntry ();
}
