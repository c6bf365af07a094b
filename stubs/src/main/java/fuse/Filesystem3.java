// A small working replacement for the FUSE-J file system interface.
package fuse;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

/**
 * The calls a mounted file system answers. Each returns 0 or throws a {@link FuseException} with
 * an errno.
 */
public interface Filesystem3 {

	int getattr(String path, FuseGetattrSetter getattrSetter) throws FuseException;

	int readlink(String path, CharBuffer link) throws FuseException;

	int getdir(String path, FuseDirFiller dirFiller) throws FuseException;

	int mknod(String path, int mode, int rdev) throws FuseException;

	int mkdir(String path, int mode) throws FuseException;

	int unlink(String path) throws FuseException;

	int rmdir(String path) throws FuseException;

	int symlink(String from, String to) throws FuseException;

	int rename(String from, String to) throws FuseException;

	int link(String from, String to) throws FuseException;

	int chmod(String path, int mode) throws FuseException;

	int chown(String path, int uid, int gid) throws FuseException;

	int truncate(String path, long size) throws FuseException;

	int utime(String path, int atime, int mtime) throws FuseException;

	int statfs(FuseStatfsSetter statfsSetter) throws FuseException;

	int open(String path, int flags, FuseOpenSetter openSetter) throws FuseException;

	int read(String path, Object fh, ByteBuffer buf, long offset) throws FuseException;

	int write(String path, Object fh, boolean isWritepage, ByteBuffer buf, long offset) throws FuseException;

	int flush(String path, Object fh) throws FuseException;

	int release(String path, Object fh, int flags) throws FuseException;

	int fsync(String path, Object fh, boolean isDatasync) throws FuseException;
}
