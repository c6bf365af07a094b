// A small working replacement for the FUSE-J stat mode constants.
package fuse;

/** File type bits and permission mask of a stat mode. */
public interface FuseStatConstants {
	int TYPE_MASK = 0170000;
	int TYPE_SOCKET = 0140000;
	int TYPE_SYMLINK = 0120000;
	int TYPE_FILE = 0100000;
	int TYPE_BLOCKDEV = 0060000;
	int TYPE_DIR = 0040000;
	int TYPE_CHARDEV = 0020000;
	int TYPE_FIFO = 0010000;
	int MODE_MASK = 0007777;
}
