package app.ui;

import java.nio.ByteBuffer;

/**
 * Piece-service request of type 12: confirms the blocks of a piece that were stored. The reply is
 * a ByteArrayMessage (type 13) for a ChunkListener2. Each field is preceded by a presence byte;
 * the confirmations are a Codec2 count followed by the records.
 */
public class BlockConfirmationMessage2 extends BasePacket2 {
	private PieceId pieceId;
	private PacketRecord[] confirmations;

	public BlockConfirmationMessage2(PieceId pieceId, PacketRecord[] confirmations) {
		this.pieceId = pieceId;
		this.confirmations = confirmations;
	}

	@Override
	public byte getType() {
		return 12;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return new PartitionKey(pieceId);
	}

	public BlockConfirmationMessage2(ByteBuffer buffer) {
		super(buffer);
		if (buffer.get() == 0) {
			pieceId = null;
		} else {
			pieceId = PieceId.read(buffer);
		}
		if (buffer.get() == 0) {
			confirmations = null;
		} else {
			int length = Codec2.readCount(buffer);
			confirmations = new PacketRecord[length];
			for (int i = 0; i < length; i++)
				confirmations[i] = PacketRecord.parse(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		if (pieceId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			pieceId.toBytes(buffer);
		}
		if (confirmations == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			Codec2.writeCount(confirmations.length, buffer);
			for (PacketRecord confirmation : confirmations)
				confirmation.toBytes(buffer);
		}
	}

	public PieceId getPieceId() {
		return pieceId;
	}

	public PacketRecord[] getConfirmations() {
		return confirmations;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tpieceid: " + pieceId + "\n";
		s += "\t\tconfirmations: " + (confirmations == null ? "null" : String.valueOf(confirmations.length)) + "\n";
		return s;
	}
}
