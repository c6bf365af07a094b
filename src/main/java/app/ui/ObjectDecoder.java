/*
 * Maps a message type code to the class that parses it. decode peeks at the code, builds the
 * matching message from the same buffer, and hands every other code to MessageFactory. Codes
 * mostly come in pairs, an even action or request followed by an odd reply, and each class's
 * getType must equal its case here, as RelationsRecord returns 92 and RelationsPayload returns 93.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ObjectDecoder {
	
	/**
	 * Depends on the declaration order of ServiceType: reordering its constants changes this value
	 * and the delegate code that BaseRecord reports.
	 */
	public static final byte identityTypeCode = (byte) ServiceType.IDENTITY.ordinal();
	
	// Codes not handled here are passed on to the generic factory.
	public static Message decode(ByteBuffer buf) {
		// The code only selects the class; each constructor receives the same buffer and parses
		// the message from it.
		byte messageCode = Message.peekType(buf);
		// Codes that are not listed here, such as 1, 44 or 100, fall through to the default
		// branch.
		switch (messageCode) {
		case 2: return new DataBlobAction(buf);
		case 3: return new DataBlobReply(buf);
		case 4: return new PairAction(buf);
		case 5: return new PairReply(buf);
		case 10: return new MethodAction(buf);
		case 11: return new MethodReply(buf);
		case 24: return new ElementRequest2(buf);
		case 25: return new ElementAction(buf);
		case 26: return new AckAction(buf);
		case 27: return new AckReply(buf);
		case 30: return new SignalAction(buf);
		case 31: return new SignalReply(buf);
		case 32: return new HeaderAction(buf);
		case 33: return new HeaderReply(buf);
		case 34: return new ChunkAction(buf);
		case 35: return new ChunkReply(buf);
		case 36: return new ElementListRequest(buf);
		case 37: return new IdentityMessage37(buf);
		case 38: return new ByteStatusAction(buf);
		case 39: return new ByteStatusReply(buf);
		case 40: return new FlaggedAction(buf);
		case 41: return new FlaggedReply(buf);
		case 42: return new InfoAction(buf);
		case 43: return new InfoReply(buf);
		case 46: return new ElementsAction(buf);
		case 47: return new ElementsReply(buf);
		case 48: return new DetailAction(buf);
		case 49: return new DetailReply(buf);
		case 50: return new ContractMessage(buf);
		case 51: return new PendingContract(buf);
		case 52: return new AuthorizedAction(buf);
		case 53: return new AuthorizedReply(buf);
		case 54: return new DualRecordAction(buf);
		case 55: return new DualRecordReply(buf);
		case 56: return new NameAction(buf);
		case 57: return new NameReply(buf);
		case 58: return new CodedAction(buf);
		case 59: return new CodedReply(buf);
		case 60: return new SessionAuthRequest(buf);
		case 61: return new SessionAuthAction(buf);
		case 64: return new NamedAction(buf);
		case 65: return new NamedReply(buf);
		case 70: return new TextAckAction(buf);
		case 71: return new TextAckReply(buf);
		case 74: return new PairTextAction(buf);
		case 75: return new IdentityMessage75(buf);
		case 76: return new AsyncAction(buf);
		case 77: return new AsyncReply(buf);
		case 78: return new EncodedAction(buf);
		case 79: return new EncodedReply(buf);
		case 82: return new IdentityMessage82(buf);
		case 83: return new IdentityMessage83(buf);
		case 84: return new FileInfoRequest(buf);
		case 85: return new FileInfoAction(buf);
		case 88: return new IdentityMessage88(buf);
		case 89: return new IdentityMessage89(buf);
		case 90: return new IdentityMessage90(buf);
		case 91: return new IdentityMessage91(buf);
		// Both halves of the relations exchange decode here: the request RelationsRecord and its
		// reply RelationsPayload.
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
		default:
			// BaseRecord casts this result to Reply, so a legacy reply whose code reaches the
			// factory must still decode to a Reply or the cast fails.
			return MessageFactory.parse(buf);
		}
	}
}
