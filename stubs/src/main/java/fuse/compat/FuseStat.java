// A small working replacement for the FUSE-J stat record.
package fuse.compat;

/** The attributes of one node. */
public class FuseStat implements Cloneable {
	public int mode;
	public int nlink;
	public int uid;
	public int gid;
	public long size;
	public int atime;
	public int mtime;
	public int ctime;
	public long blocks;
	public long inode;
	public int rdev;

	@Override
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	@Override
	public String toString() {
		return "FuseStat[mode=" + Integer.toOctalString(mode) + ", nlink=" + nlink + ", uid=" + uid + ", gid=" + gid
				+ ", size=" + size + ", blocks=" + blocks + ", atime=" + atime + ", mtime=" + mtime + ", ctime=" + ctime + "]";
	}
}
