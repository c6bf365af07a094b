/*
 * Marks a node that describes a file, adding a byte length to its path and type.
 */
package app.ui;

public interface FileEntry4 extends SizedItem, NodeInfo {
}
