// A small working replacement for the FUSE-J open flag constants (Linux values).
package fuse;

/** Flags of open and release; read by name for log output. */
public interface FilesystemConstants {
	int O_RDONLY = 00;
	int O_WRONLY = 01;
	int O_RDWR = 02;
	int O_ACCMODE = 03;
	int O_CREAT = 0100;
	int O_EXCL = 0200;
	int O_NOCTTY = 0400;
	int O_TRUNC = 01000;
	int O_APPEND = 02000;
	int O_NONBLOCK = 04000;
	int O_SYNC = 010000;
}
