/*
 * Marks a node that describes a folder, a container that also has a path and a type.
 */
package app.ui;

public interface FolderEntry3 extends Container, NodeInfo {
}
