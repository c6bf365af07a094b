package fuse.staticfs;

import fuse.FuseException;

import java.nio.ByteBuffer;

/**
 * Base for regular-file nodes. Every callback may throw FuseException, which carries the errno
 * reported back for the failed operation.
 */
public abstract class FileNode extends Node{
	public FileNode(String name) {
		super(name);
	}
	
	/**
	 * Open the file with the given flags
	 * 	O_ACCMODE	0003
	 * 	O_RDONLY		00
	 * 	O_WRONLY		01
	 * 	O_RDWR			02
	 * 	O_CREAT			0100
	 * 	O_TRUNC			01000
	 * 	O_APPEND		02000
	 * @throws FuseException 
	 * */
	public abstract void open(int flags) throws FuseException;
	
	/**
	 * Give the open file a chance to close
	 * Release Flags:
	 * 	O_ACCMODE		0003
	 * 	O_RDONLY		00
	 * 	O_WRONLY		01
	 * 	O_RDWR			02
	 * 	O_CREAT			0100
	 * 	O_TRUNC			01000
	 * 	O_APPEND		02000
	 * @throws FuseException 
	 * */
	public abstract void release(int flags) throws FuseException;
	
	/**
	 * Read file from offset into buffer until the buffer is filled
	 * @throws FuseException 
	 * */
	public abstract void read(ByteBuffer buff, long offset) throws FuseException;
	
	/**
	 * Write to the file starting at the offset, from the buffer
	 * @throws FuseException 
	 * */
	public abstract void write(ByteBuffer buff, long offset) throws FuseException;
	
	/**
	 * Change the desired size of the file
	 * @throws FuseException 
	 * */
	public abstract void truncate(long size) throws FuseException;
	
	/**
	 * Change the file's reported modification time
	 * @throws FuseException 
	 * */
	public abstract void utime(int atime, int mtime) throws FuseException;
	
	
}
