package app.ui;

/**
 * Stored records outside the other registries: the version history 2505, and the records whose
 * codes no other registry gives: Restrictions 3102, ExtendedItem 3103
 * and History 3104.
 */
public class CodecRegistry extends TypeRegistry {

	public static void register() {
		registerFactory(new CodecRegistry());
	}

	@Override
	protected Packet createType(short type) {
		switch (type) {
		case 3102:
			return new Restrictions();
		case 3103:
			return new ExtendedItem();
		case 3104:
			return new History();
		case 2505:
			return new VersionHistory();
		default:
			return null;
		}
	}
}
