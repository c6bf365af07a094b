/*
 * Reply for one piece, carrying its PieceId and a signed blob permission, each preceded by a
 * presence byte in the same order on read and write. As a ResultListener4 it can receive a
 * permission and a location mapping, which onResult keeps as a PermissionMapping2. That mapping is
 * not part of toBytes or the buffer constructor, so it is lost on the wire.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PieceReply extends BasePacket2 implements ResultListener4{

	private PieceId pieceId;
	private SignedHeader blobPermission;
	private PermissionMapping2 mapping;

	public PieceReply(PieceId pieceId, SignedHeader hc) {
		this.pieceId = pieceId;
		this.blobPermission = hc;
	}

	@Override
	public byte getType() {
		return 2;
	}

	@Override
	public final boolean isFlagged() {
		return false;
	}
	
	@Override
	public void onResult(SessionKey2 pieceDownloadPermission, HashBuckets locationMapping) {
		mapping = new PermissionMapping2(pieceDownloadPermission, locationMapping);
	}
	@Override
	public PartitionKey getPartitionKey() {
		// Replies are partitioned by their piece id.
		return new PartitionKey(pieceId);
	}

	public PieceReply(ByteBuffer buffer) {
		super(buffer);
		assert buffer!=null;
		if (buffer.get()==0){blobPermission = null;}else{
			blobPermission=SignedHeader.parse(buffer);
		}
		if (buffer.get()==0){pieceId = null;}else{
			pieceId=PieceId.read(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer){
		super.toBytes(buffer);
		assert buffer!=null;
		if (blobPermission==null){
			buffer.put((byte)0);
		}else{
			buffer.put((byte)1);
			blobPermission.toBytes(buffer);
		}
		if (pieceId==null){
			buffer.put((byte)0);
		}else{
			buffer.put((byte)1);
			pieceId.toBytes(buffer);
		}
	}
	@Override
	public String toString(){
		String ret = super.toString();
		ret+="\t\tblobdownloadpermission2: "+blobPermission+"\n";
		ret+="\t\tpieceid1: "+pieceId+"\n";
		return ret;
	}


	public PieceId getPieceId() {
		return pieceId;
	}

	public SignedHeader getBlobPermission() {
		return blobPermission;
	}
}
