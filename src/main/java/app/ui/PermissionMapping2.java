/*
 * Reply carrying a piece download permission and a location mapping, either of which may be null.
 * dispatch hands both to the host, which must be a ResultListener4. On the wire each field is
 * preceded by a presence byte: 0 means null, any other value means the field follows. The mapping
 * is written before the permission, the reverse of the constructor's argument order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PermissionMapping2 extends Reply{

	private SessionKey2 pieceDownloadPermission;

	private HashBuckets locationMapping;

	public PermissionMapping2(SessionKey2 pieceDownloadPermission, HashBuckets locationMapping) {
		this.pieceDownloadPermission = pieceDownloadPermission;
		this.locationMapping = locationMapping;
	}


	@Override
	public void dispatch(Object host) {
		((ResultListener4)host).onResult(pieceDownloadPermission, locationMapping);
	}
	@Override
	public byte getType() {
		return 3;
	}

	public PermissionMapping2(ByteBuffer buffer) {
		super(buffer);
		assert buffer!=null;
		if (buffer.get()==0){locationMapping = null;}else{
			locationMapping=HashBuckets.read(buffer);
		}
		if (buffer.get()==0){pieceDownloadPermission = null;}else{
			pieceDownloadPermission=SessionKey2.read(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer){
		super.toBytes(buffer);
		assert buffer!=null;
		if (locationMapping==null){
			buffer.put((byte)0);
		}else{
			buffer.put((byte)1);
			locationMapping.toBytes(buffer);
		}
		if (pieceDownloadPermission==null){
			buffer.put((byte)0);
		}else{
			buffer.put((byte)1);
			pieceDownloadPermission.toBytes(buffer);
		}
	}
	@Override
	public String toString(){
		String ret = super.toString();
		ret+="\t\tlocationmapping1: "+locationMapping+"\n";
		ret+="\t\tpiecedownloadpermission0: "+pieceDownloadPermission+"\n";
		return ret;
	}
}
