/*
 * Item seen as a node of the tree, which adds its Name and its NodeType.
 */
package app.ui;

import java.io.IOException;

public interface NodeInfo extends Item2 {

  Name getPath() throws IOException;

  NodeType getNodeType();
}
