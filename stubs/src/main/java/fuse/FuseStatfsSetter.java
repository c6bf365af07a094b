// A small working replacement for the FUSE-J statfs callback.
package fuse;

/** Receives the figures of the whole file system. */
public interface FuseStatfsSetter {
	void set(int blockSize, int blocks, int blocksFree, int blocksAvail, int files, int filesFree, int namelen);
}
