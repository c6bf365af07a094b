/*
 * Base for symbolic link nodes. It supplies a root-owned link stat with mode 0777 stamped with the
 * current time, and subclasses supply the target string.
 */
package fuse.staticfs;

import fuse.compat.FuseStat;

public abstract class SymlinkNode extends Node{
	public SymlinkNode(String name) {
		super(name);
	}
	@Override
	protected FuseStat createStat(){
		FuseStat stat = new FuseStat();
		stat.mode = 0120777; // symbolic link, rwxrwxrwx
		stat.gid = 0;
		stat.uid = 0;
		int time = (int) (System.currentTimeMillis() / 1000L);
		stat.atime = time;
		stat.mtime = time;
		stat.ctime = time;
		stat.size = 0;
		stat.blocks = 0;
		return stat;
	}
	
	public abstract String getTarget();
}
