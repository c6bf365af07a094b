/*
 * Base for blob-service requests: replies are decoded by handing the buffer to
 * ObjectFactory.create, and the delegate code is the BLOB service ordinal that ObjectFactory also
 * exposes.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractBlock extends Request2 {

	public AbstractBlock() {
	}

	@Override
	public final Reply deserializeLegacy(
			ByteBuffer buffer) {
		return (Reply) ObjectFactory
				.create(buffer);
	}

	@Override
	public byte getDelegateCode() {
		return ObjectFactory.BLOB_TYPE_CODE;
	}


	public AbstractBlock(ByteBuffer buffer) {
		super(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
	}
}
