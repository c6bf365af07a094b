/*
 * A Request2 whose legacy reply bytes are parsed by PacketFactory2.readPacket and cast to Reply,
 * and whose delegate code is PacketFactory2.SEARCH_TYPE.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractBinaryMessage extends Request2 {

	public AbstractBinaryMessage() {
	}

	@Override
	public final Reply deserializeLegacy(ByteBuffer buf) {

		return (Reply) PacketFactory2.readPacket(buf);
	}

	@Override
	public byte getDelegateCode() {
		return PacketFactory2.SEARCH_TYPE;
	}

	public AbstractBinaryMessage(ByteBuffer buf) {
		super(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
	}

}
