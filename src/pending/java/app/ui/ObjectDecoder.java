package app.ui;

import java.nio.ByteBuffer;

public class ObjectDecoder {
	
	/**
	 * Derived from the enum position, so reordering or inserting ServiceType constants changes
	 * this code and with it what BaseRecord reports as its delegate code.
	 */
	public static final byte identityTypeCode = (byte) ServiceType.IDENTITY.ordinal();
	
	// Codes not handled here are passed on to the generic factory.
	public static Message decode(ByteBuffer buf) {
		// Dispatch relies on the code each class returns from getType. RelationsRecord returns 92
		// and RelationsPayload 93, matching their cases here, and both sides must stay in step.
		byte messageCode = Message.peekType(buf);
		// The switch is on a byte, so only codes up to 127 can be case labels.
		switch (messageCode) {
		case 2: return new IdentityMessage2(buf);
		case 3: return new IdentityMessage3(buf);
		case 4: return new IdentityMessage4(buf);
		case 5: return new IdentityMessage5(buf);
		case 10: return new IdentityMessage10(buf);
		case 11: return new IdentityMessage11(buf);
		case 24: return new ElementRequest2(buf);
		case 25: return new ElementAction(buf);
		case 26: return new IdentityMessage26(buf);
		case 27: return new IdentityMessage27(buf);
		case 30: return new IdentityMessage30(buf);
		case 31: return new IdentityMessage31(buf);
		case 32: return new IdentityMessage32(buf);
		case 33: return new IdentityMessage33(buf);
		case 34: return new IdentityMessage34(buf);
		case 35: return new IdentityMessage35(buf);
		case 36: return new ElementListRequest(buf);
		case 37: return new IdentityMessage37(buf);
		case 38: return new IdentityMessage38(buf);
		case 39: return new IdentityMessage39(buf);
		case 40: return new IdentityMessage40(buf);
		case 41: return new IdentityMessage41(buf);
		case 42: return new IdentityMessage42(buf);
		case 43: return new IdentityMessage43(buf);
		case 46: return new IdentityMessage46(buf);
		case 47: return new IdentityMessage47(buf);
		case 48: return new IdentityMessage48(buf);
		case 49: return new IdentityMessage49(buf);
		case 50: return new ContractMessage(buf);
		case 51: return new PendingContract(buf);
		case 52: return new IdentityMessage52(buf);
		case 53: return new IdentityMessage53(buf);
		case 54: return new IdentityMessage54(buf);
		case 55: return new IdentityMessage55(buf);
		case 56: return new IdentityMessage56(buf);
		case 57: return new IdentityMessage57(buf);
		case 58: return new IdentityMessage58(buf);
		case 59: return new IdentityMessage59(buf);
		case 60: return new SessionAuthRequest(buf);
		case 61: return new SessionAuthAction(buf);
		case 64: return new IdentityMessage64(buf);
		case 65: return new IdentityMessage65(buf);
		case 70: return new IdentityMessage70(buf);
		case 71: return new IdentityMessage71(buf);
		case 74: return new IdentityMessage74(buf);
		case 75: return new IdentityMessage75(buf);
		case 76: return new IdentityMessage76(buf);
		case 77: return new IdentityMessage77(buf);
		case 78: return new IdentityMessage78(buf);
		case 79: return new IdentityMessage79(buf);
		case 82: return new IdentityMessage82(buf);
		case 83: return new IdentityMessage83(buf);
		case 84: return new FileInfoRequest(buf);
		case 85: return new FileInfoAction(buf);
		case 88: return new IdentityMessage88(buf);
		case 89: return new IdentityMessage89(buf);
		case 90: return new IdentityMessage90(buf);
		case 91: return new IdentityMessage91(buf);
		case 92: return new RelationsRecord(buf);
		case 93: return new RelationsPayload(buf);
		case 94: return new IdentityMessage94(buf);
		case 95: return new IdentityMessage95(buf);
		case 96: return new IdentityMessage96(buf);
		case 97: return new IdentityMessage97(buf);
		case 98: return new IdentityMessage98(buf);
		case 99: return new IdentityMessage99(buf);
		case 102: return new IdentityMessage102(buf);
		case 103: return new IdentityMessage103(buf);
		case 106: return new IdentityMessage106(buf);
		case 107: return new IdentityMessage107(buf);
		case 112: return new BusinessGroupMessage(buf);
		case 113: return new ProgressPacket(buf);
		case 116: return new IdentityMessage116(buf);
		case 117: return new IdentityMessage117(buf);
		case 118: return new IdentityMessage118(buf);
		case 119: return new IdentityMessage119(buf);
		case 120: return new GroupJoinRequest(buf);
		case 121: return new GroupJoinAction(buf);
		case 124: return new IdentityMessage124(buf);
		case 125: return new IdentityMessage125(buf);
		case 126: return new IdentityMessage126(buf);
		case 127: return new IdentityMessage127(buf);
		// Gaps in the numbering, such as 6 to 9 or 12 to 23, and all negative codes go to the
		// generic factory.
		default:
			return MessageFactory.parse(buf);
		}
	}
}
