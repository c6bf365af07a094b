/*
 * Contract for exception-catching wrappers that expose their wrapped file system.
 */
package fuse.exceptions;

public interface IExceptionCatcher {

  IFuseFileSystem getFileSystem();

}
