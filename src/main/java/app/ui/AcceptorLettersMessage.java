/*
 * Exception type 1805 that carries an acceptor id and a length as two ints, read and written in
 * that order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AcceptorLettersMessage extends SerializableException {

	private int acceptorId;
	private int length;
	
	@Override
	public short getType() {
		return 1805;
	}
	
	@Override
	protected void skipCustomData(ByteBuffer bb, int size) {
		acceptorId=bb.getInt();
		length=bb.getInt();
	}
	
	@Override
	protected void writeCustomData(ByteBuffer bb) {
		bb.putInt(acceptorId);
		bb.putInt(length);
	}

	@Override
	public String getMessage() {
		// Both texts fill the Acceptor.letters key with the length only; this one pins the default
		// locale, while getLocalizedMessage uses Messages2.getString.
		return Messages2.format("Acceptor.letters", LocaleConstants.defaultLocale, new Object[]{length});
	}
	
	@Override
	public String getLocalizedMessage() {
		return Messages2.getString("Acceptor.letters", length);
	}
}
