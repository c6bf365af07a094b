/*
 * Registers a factory that builds new message objects for type codes 4100, 4122 and 4133,
 * returning null for any other code.
 */
package app.ui;

public class MessageRegistry2 extends TypeRegistry {
	public static void register() {
		registerFactory(new MessageRegistry2());
	}
	
	protected Packet createType(short type) {
		switch(type) {
			case 4100:
				return new ConfigMessage();
			case 4122:
				return new InfoListMessage();
			case 4133:
				return new BackupListAttribute();
			default:
				return null;
		}
	}
}
