package app.ui;

import java.nio.ByteBuffer;

/**
 * A binding of a new element in a bundle (see Locator): the key it is bound under (db) and the
 * element it belongs to (getPrimary). Written with toBytes.
 */
public abstract class Message3 {

	public abstract KeyPair db();

	public abstract ElementKey getPrimary();

	public abstract void toBytes(ByteBuffer data);
}
