/*
 * Reply that carries an optional UploadPermission, encoded as a one-byte presence flag followed by
 * the permission when one is present; dispatch hands the permission, which may be null, to the
 * handler.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply carrying an upload permission.
 */
public class PieceUploadPermission extends Reply {

    /** The permission */
    private UploadPermission permission;

    @Override
    public void dispatch(Object replyHandler) {
        // The handler must be a PacketListener3; any other type makes this cast throw
        // ClassCastException.
        PacketListener3 pieceRetrieveReplyHandler = (PacketListener3) replyHandler;
        pieceRetrieveReplyHandler.onPacket(permission);
    }

    @Override
    public byte getType() {
        return 5;
    }

    /**
     * Constructor.
     * 
     * @param permission the permission
     */
    public PieceUploadPermission(UploadPermission permission) {
        this.permission = permission;
    }

    /**
     * Deserializes a new PieceUploadPermission, even as a subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public PieceUploadPermission(ByteBuffer dbb) {
        super(dbb);
        assert dbb != null;

        // A zero flag leaves the permission null; any nonzero byte means one is read.
        boolean permissionExists = dbb.get() != 0;
        if (!permissionExists) {
            permission = null;
        } else {
            permission = UploadPermission.read(dbb);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // Writes 0 for a null permission, otherwise 1 and then the permission, which is the layout
        // the buffer constructor reads.
        if (permission == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            permission.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String _retStr = super.toString();
        _retStr += "\t\tpieceuploadpermission0: " + permission + "\n";
        return _retStr;
    }

}
