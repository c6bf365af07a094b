/*
 * Serves a byte array as a read-only regular file. Opening for write access, writing and
 * truncating fail with EROFS. Reads copy from the array. setContent swaps the array under the
 * object lock and rebuilds the stat's size, block count and times from it.
 */
package fuse.staticfs;

import fuse.FuseException;
import fuse.compat.FuseStat;

import java.nio.ByteBuffer;

public class ReadOnlyFileNode extends FileNode {
	private byte[] content;
	public ReadOnlyFileNode(String name) {
		this(name,new byte[0]);
	}
	public ReadOnlyFileNode(String name, byte[] content) {
		super(name);
		setContent(content);
	}
	@Override
	protected FuseStat createStat(){
		FuseStat stat = new FuseStat();
		stat.mode = 0100444; // regular file, r--r--r--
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
	@Override
	public synchronized void read(ByteBuffer buff, long offset)
			throws FuseException {
		// don't read beyond the end of the content
		if(offset >= content.length)
			return;
		// Don't overfill buffer or read beyond the end
		int length = buff.capacity();
		if(offset + length > content.length)
			length = content.length-(int)offset;
		
		buff.put(content, (int)offset, length);
	}
	
	@Override
	public void write(ByteBuffer buff, long offset) throws FuseException {
		throw new FuseException("Read Only").initErrno(30); // EROFS
	}
	/**
	 * Only the access-mode bits (flags & 3) are tested. Values 1 and 2 ask for write access, so
	 * read-only opens pass.
	 */
	@Override
	public void open(int flags) throws FuseException {
		// O_RDWR or O_WRONLY
		if((flags & 3) == 2 || (flags & 3) == 1)
			throw new FuseException("Read Only").initErrno(30); // EROFS
	}
	@Override
	public void release(int flags) throws FuseException {
		
	}
	@Override
	public void truncate(long size) throws FuseException {
		throw new FuseException("Read Only").initErrno(30); // EROFS
	}
	@Override
	public void utime(int atime, int mtime) throws FuseException {
		// Do nothing
	}
	public synchronized byte[] getContent(){
		return content;
	}
	/**
	 * ctime is stamped only while content is still null, as on the call from the constructor.
	 * blocks rounds up to 512-byte units, so 1000 bytes gives 2.
	 */
	public synchronized void setContent(byte[] content){
		FuseStat stat = (FuseStat) super.getStat().clone();
		if(this.content==null)
			stat.ctime=(int) (System.currentTimeMillis()/1000);
		this.content = content;
		stat.mtime=stat.atime=(int) (System.currentTimeMillis()/1000);
		stat.size = content.length;
		stat.blocks = (content.length+511)/512;
		super.setStat(stat);
	}
}
