package app.ui;

/**
 * Error replies outside the other registries: 1803, 4200 and the 5800
 * series.
 */
public class ResponseTypeRegistry extends TypeRegistry {

	public static void register() {
		registerFactory(new ResponseTypeRegistry());
	}

	@Override
	protected Packet createType(short type) {
		switch (type) {
		case 1803:
			return new ContentNotFoundException();
		case 4200:
			return new StringAttribute();
		case 5802:
			return new HashPairMessage();
		case 5805:
			return new QuotaExceededReply();
		case 5806:
			return new QuotaExceededException();
		case 5808:
			return new DataCenterMessage();
		case 5810:
			return new PingPacket();
		case 5811:
			return new RangePacket();
		case 5812:
			return new ResetPacket();
		default:
			return null;
		}
	}
}
