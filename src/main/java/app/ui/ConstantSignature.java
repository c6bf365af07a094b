/*
 * Signature whose serialized form is only the marker byte 1; the source buffer is not read.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ConstantSignature extends Signature {

	ConstantSignature(ByteBuffer src) {
		super(null);
	}

	@Override
	public void toBytes(ByteBuffer target) {
		target.put((byte)1);
	}
}
