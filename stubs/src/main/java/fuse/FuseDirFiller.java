// A small working replacement for the FUSE-J directory listing callback.
package fuse;

/** Receives the entries of one directory. */
public interface FuseDirFiller {
	void add(String name, long inode, int mode);
}
