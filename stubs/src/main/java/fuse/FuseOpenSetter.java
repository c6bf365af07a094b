// A small working replacement for the FUSE-J open callback.
package fuse;

/** Receives the handle object of an opened file; later calls get it back as fh. */
public interface FuseOpenSetter {
	void setFh(Object fh);
}
