/*
 * Factory that maps short type codes to new, empty packet objects, installed into TypeRegistry
 * through register. createType returns a fresh instance on every call, so callers never share
 * objects, and returns null for any code it does not list.
 */
package app.ui;

public class PacketRegistry extends TypeRegistry {
	public static void register() {
		TypeRegistry.registerFactory(new PacketRegistry());
	}

	@Override
	protected Packet createType(short type) {
		// Codes fall into groups with gaps: 301–325, 1700–1704, 1805–1835, 2502 and 2511. For
		// example, 302 or 1705 reach default and give null. A new type needs a new case with an
		// unused code, because a duplicate case label does not compile.
		switch (type) {
			case 301:
				return new UserInfo();

			case 303:
				return new GroupMessage2();

			case 306:
				return new RecordMessage();

			case 308:
				return new Relation();

			case 309:
				return new PendingList();

			case 313:
				return new Purchase();

			case 314:
				return new RelationNotice();

			case 315:
				return new ContactProfile();

			case 316:
				return new PaypalTransactionId();

			case 317:
				return new ReferralPurchase();

			case 318:
				return new ScheduledOffer();

			case 319:
				return new QuotaInfo();

			case 320:
				return new GroupStatus();

			case 321:
				return new UserStatus();

			case 324:
				return new DeviceQuota();

			case 325:
				return new GroupQuota();

			case 1700:
				return new OwnedRecord();

			case 1701:
				return new Subscription2();

			case 1702:
				return new UserSettings();

			case 1703:
				return new UserPrefs();

			case 1704:
				return new NamedRecord2();

			case 1805:
				return new AcceptorLettersMessage();

			case 1806:
				return new ServiceException();

			case 1807:
				return new FileFilterSettings();

			case 1808:
				return new GroupInfo();

			case 1809:
				return new GroupInvite();

			case 1810:
				return new UserRecord();

			case 1815:
				return new NamedTextMessage();

			case 1816:
				return new TextMessage();

			case 1818:
				return new RelationEvent();

			case 1821:
				return new InvalidEmailException();

			case 1824:
				return new PayloadMessage();

			case 1825:
				return new EarningsRecord();

			case 1827:
				return new AckMessage3();

			case 1828:
				return new RejectMessage();

			case 1829:
				return new NackMessage();

			case 1832:
				return new MediaAttachment();

			case 1833:
				return new AudioAttachment();

			case 1834:
				return new VideoAttachment();

			case 1835:
				return new ImageAttachment();

			case 2502:
				return new PaymentInfo();

			case 2511:
				return new ItemAccessRule();

			default:
				return null;
		}
	}
}
