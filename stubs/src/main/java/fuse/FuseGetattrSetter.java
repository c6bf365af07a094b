// A small working replacement for the FUSE-J getattr callback.
package fuse;

/** Receives the attributes of one path. */
public interface FuseGetattrSetter {
	void set(long inode, int mode, int nlink, int uid, int gid, int rdev, long size, long blocks, int atime, int mtime, int ctime);
}
