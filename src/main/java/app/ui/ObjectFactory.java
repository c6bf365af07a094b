/*
 * Decodes a message by peeking at its type code and calling the matching buffer constructor for
 * codes 0 to 29. Any other code falls through to MessageFactory.parse. Each class's getType must
 * return the code listed here, as BlobIdRecord returns 14 and UsageRecord returns 22. Otherwise a
 * round trip builds the wrong class from the bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ObjectFactory {

	/**
	 * Ordinal of the BLOB service, which AbstractBlock returns as its delegate code, so reordering
	 * ServiceType changes this value.
	 */
	public final static byte BLOB_TYPE_CODE = (byte) ServiceType.BLOB
			.ordinal();

	public static Message create(
			ByteBuffer buffer) {
		switch (Message.peekType(buffer)) {

		case 0:
			return new BlobFlagMessage(buffer);
		case 1:
			return new BooleanValueMessage(buffer);
		case 2:
			return new BlobIdRecord2(buffer);
		case 3:
			return new CustomBlobRecord(buffer);
		case 4:
			return new BlobRegistration(buffer);
		case 5:
			return new LongValueMessage(buffer);
		case 6:
			return new CustomBlobMessage(buffer);
		case 7:
			return new EmptyMessage(buffer);
		case 8:
			return new BlobDeletion(buffer);
		case 9:
			return new BlobRecord2(buffer);
		case 10:
			return new BlobRangeMessage(buffer);
		case 11:
			return new BlobPermissionBundle(buffer);
		case 12:
			return new BlobIdMessage(buffer);
		case 13:
			return new PermissionMessage(buffer);
		case 14:
			return new BlobIdRecord(buffer);
		case 15:
			return new BlobRecord(buffer);
		case 16:
			return new UploadTokenRequest(buffer);
		case 17:
			return new MachineUploadsRequest(buffer);
		case 18:
			return new BlobPieceMessage(buffer);
		case 19:
			return new PermissionMapping(buffer);
		case 20:
			return new UploadTokenMessage(buffer);
		case 21:
			return new MachineUploadsMessage(buffer);
		case 22:
			return new UsageRecord(buffer);
		case 23:
			return new UsageBlock(buffer);
		case 24:
			return new KeyRangeBlob(buffer);
		case 25:
			return new SubRangeRecord(buffer);
		case 26:
			return new SignatureMarkers(buffer);
		case 27:
			return new IntLongPair(buffer);
		case 28:
			return new RestrictionMessage(buffer);
		case 29:
			return new StoppedMessage(buffer);
		}

		return MessageFactory.parse(buffer);
	}
}
