// A small working replacement for the FUSE-J xattr listing callback.
package fuse;

/** Receives the names of the extended attributes of a path. */
public interface XattrLister {
	void add(String name);
}
