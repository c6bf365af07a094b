// A small working replacement for the FUSE-J xattr size callback.
package fuse;

/** Receives the size of an extended attribute. */
public interface FuseSizeSetter {
	void setSize(int size);
}
