/*
 * Maps id -2 to ControlPacket and -1 to SerializableException; null lets lookup try the next
 * factory.
 */
package app.ui;

public class StandardTypeFactory extends TypeFactory {

	public StandardTypeFactory() {
	}

	@Override
	protected Packet createType(short type) {
		switch (type) {
		case -2:
			return new ControlPacket();
		case -1:
			return new SerializableException();
		default:
			return null;
		}
	}
}
