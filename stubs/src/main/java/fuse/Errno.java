// A small working replacement for the FUSE-J errno constants (Linux values).
package fuse;

/**
 * The errno values a file system hands back through {@link FuseException}.
 */
public interface Errno {
	int EPERM = 1;
	int ENOENT = 2;
	int EIO = 5;
	int E2BIG = 7;
	int EBADF = 9;
	int EACCES = 13;
	int EFAULT = 14;
	int EEXIST = 17;
	int ENOTDIR = 20;
	int EISDIR = 21;
	int EINVAL = 22;
	int EMFILE = 24;
	int ENOSPC = 28;
	int EROFS = 30;
	int ERANGE = 34;
	int ENAMETOOLONG = 36;
	int ENOSYS = 38;
	int ENOTEMPTY = 39;
	int ENODATA = 61;
	int EOPNOTSUPP = 95;
}
