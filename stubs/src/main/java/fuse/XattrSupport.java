// A small working replacement for the FUSE-J extended attribute interface (with the position
// arguments of the Mac variant).
package fuse;

import java.nio.ByteBuffer;

/** Extended attribute calls of a mounted file system. */
public interface XattrSupport {

	int XATTR_CREATE = 1;
	int XATTR_REPLACE = 2;

	int getxattrsize(String path, String name, FuseSizeSetter sizeSetter) throws FuseException;

	int getxattr(String path, String name, ByteBuffer dst, int position) throws FuseException;

	int listxattr(String path, XattrLister lister) throws FuseException;

	int setxattr(String path, String name, ByteBuffer value, int flags, int position) throws FuseException;

	int removexattr(String path, String name) throws FuseException;
}
