package app.ui;

/**
 * Maps wire type codes to empty packet instances. Unknown codes give null.
 */
public class PacketRegistry extends TypeRegistry {
	public static void register() {
		TypeRegistry.register2(new PacketRegistry());
	}

	@Override
	protected Packet createType(short type) {
		// Each code must stay unique and unchanged. Renumbering one makes packets already encoded
		// with the old code unreadable.
		switch (type) {
			case 301:
				return new UserInfo();

			case 303:
				return new NamedRecord2();

			case 306:
				return new RecordMessage();

			case 308:
				return new GroupStatus();

			case 309:
				return new PendingList();

			case 313:
				return new GroupMember();

			case 314:
				return new UserStatus();

			case 315:
				return new OwnedRecord();

			case 316:
				return new ServiceException();

			case 317:
				return new InvalidEmailException();

			case 318:
				return new FileFilterSettings();

			case 319:
				return new QuotaInfo();

			case 320:
				return new TextMessage();

			case 321:
				return new AckMessage3();

			case 324:
				return new NackMessage();

			case 325:
				return new RejectMessage();

			// Codes fall into the ranges 301–325, 1700–1704, 1805–1835 and 2502–2511. The gaps are
			// unassigned here.
			case 1700:
				return new PayloadMessage();

			case 1701:
				return new Subscription2();

			case 1702:
				return new UserSettings();

			case 1703:
				return new UserPrefs();

			case 1704:
				return new RelationEvent();

			case 1805:
				return new AcceptorLettersMessage();

			case 1806:
				return new NamedTextMessage();

			case 1807:
				return new GroupMessage2();

			case 1808:
				return new GroupInfo();

			case 1809:
				return new GroupInvite();

			case 1810:
				return new Relation();

			case 1815:
				return new UserRecord();

			case 1816:
				return new ItemAccessRule();

			case 1818:
				return new DeviceQuota();

			case 1821:
				return new GroupQuota();

			case 1824:
				return new PaypalTransactionId();

			case 1825:
				return new Purchase();

			case 1827:
				return new ReferralPurchase();

			case 1828:
				return new ScheduledOffer();

			case 1829:
				return new EarningsRecord();

			case 1832:
				return new PaymentInfo();

			case 1833:
				return new RelationNotice();

			case 1834:
				return new ContactProfile();

			case 1835:
				return new MediaAttachment();

			case 2502:
				return new AudioAttachment();

			case 2510:
				return new ImageAttachment();

			case 2511:
				return new VideoAttachment();

			default:
				return null;
		}
	}
}
