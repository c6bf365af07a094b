/*
 * Legacy Request2 base: isLegacy is true, replies are decoded by ObjectDecoder and cast to Reply,
 * and the delegate code is the IDENTITY service ordinal.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BaseRecord extends Request2 {

	public BaseRecord() {
		super();
	}

	@Override
	public final Reply deserializeLegacy(ByteBuffer value) {
		return (Reply) ObjectDecoder.decode(value);
	}

	@Override
	public byte getDelegateCode() {
		return ObjectDecoder.identityTypeCode;
	}

	public BaseRecord(ByteBuffer value) {
		super(value);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	@Override
	public boolean isLegacy() {
		return true;
	}
}
