/*
 * Joins the Filesystem3 and XattrSupport contracts into a single type.
 */
package fuse.exceptions;

import fuse.Filesystem3;
import fuse.XattrSupport;

public interface IFuseFileSystem extends Filesystem3, XattrSupport {

}
