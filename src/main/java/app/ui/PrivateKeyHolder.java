/*
 * Holds one static PrivateKey parsed from a hex-encoded string constant.
 */
package app.ui;

import java.nio.ByteBuffer;

class PrivateKeyHolder {
	private PrivateKeyHolder() {}
	final static PrivateKey privateKey = new PrivateKey(ByteBuffer.wrap(Codec2.fromHexString("PRIVATE_KEY_HEX_PLACEHOLDER")));

}
