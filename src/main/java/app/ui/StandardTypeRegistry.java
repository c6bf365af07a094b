/*
 * Factory mapping short type codes to new, empty instances of messages, exceptions and settings;
 * register adds an instance to the registry shared through TypeRegistry, where create looks codes
 * up. Unknown codes give null.
 */
package app.ui;

public class StandardTypeRegistry extends TypeRegistry {

	public static void register() {
		registerFactory(new StandardTypeRegistry());
	}

	@Override
	public Packet createType(short type) {
		// Each code should equal the created class's getType, as 2402 does for
		// InvalidFileNameException.
		switch (type) {
		case 2400:
			return new ExtendedRecord();
		case 2401:
			return new ProtocolException();
		case 2402:
			return new InvalidFileNameException();
		case 2403:
			return new ErrorMessage();
		case 2404:
			return new SerializedObjectMessage();
		case 2405:
			return new ProtocolException2();
		case 2407:
			return new ItemListMessage();
		case 2409:
			return new MinLengthException();
		case 2410:
			return new InvalidUserNameException();
		case 2504:
			return new TransferSettings();
		case 2506:
			return new StorageQuota();
		case 2507:
			return new LocaleProperty();
		case 2508:
			return new ServerSetting();
		case 2512:
			return new ServerConfig();
		case 2519:
			return new ContentDescriptor2();
		case 2520:
			return new ContentDescriptor();
		case 2600:
			return new HashedName();
		case 2601:
			return new IdentifiedEntries();
		case 2702:
			return new Path();
		case 2801:
			return new TimingSamples();
		case 2851:
			return new ShortRange();
		default:
			return null;
		}
	}
}
