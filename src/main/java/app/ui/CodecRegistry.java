package app.ui;

/**
 * Stored records outside the other registries: a user's friend info (ExtendedItem, 3103) and
 * the version history 2505.
 */
public class CodecRegistry extends TypeRegistry {

	public static void register() {
		register2(new CodecRegistry());
	}

	@Override
	protected Packet createType(short type) {
		switch (type) {
		case 3103:
			return new ExtendedItem();
		case 2505:
			return new VersionHistory();
		default:
			return null;
		}
	}
}
