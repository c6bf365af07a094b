package app.ui;

/**
 * Requests outside the other registries: the session and login transactions
 * (100, 102) and the upload-list records (2904, 2911, 2913, 3101).
 */
public class RequestTypeRegistry extends TypeRegistry {

	public static void register() {
		registerFactory(new RequestTypeRegistry());
	}

	@Override
	protected Packet createType(short type) {
		switch (type) {
		case 100:
			return new SessionStartRequest();
		case 102:
			return new LoginMessage();
		case 2904:
			return new UploadEntryMessage();
		case 2911:
			return new UploadListMessage();
		case 2913:
			return new Request3();
		case 3101:
			return new RequestItem();
		default:
			return null;
		}
	}
}
