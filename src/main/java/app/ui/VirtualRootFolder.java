/*
 * In-memory root folder that maps names to folder nodes and keeps a separate set of the nodes to
 * list as children. put wraps a folder item in a node and can keep it out of the child set, while
 * lookups by name still find it. Both collections are synchronized wrappers, and getChildren
 * returns a copy. The folder reports itself as read-only, not existing and not a root, with the
 * current time as its modification time.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class VirtualRootFolder implements FolderItem, FolderEntry3 {

    private Map nodes;
    private Set children;

     VirtualRootFolder() {
         this.nodes = Collections.synchronizedMap(new LinkedHashMap(3));
         this.children = Collections.synchronizedSet(new HashSet());
    }

    void put(Name name, FolderItem item, boolean show) {
        putNode(name, new FolderNode3(name, item), show);
    }

    private void putNode(Name name, AbstractNode2 node, boolean show) {
        // The node replaced under this name is taken out of the child set; with show false the new
        // node can be found by name but is not listed.
        AbstractNode2 previous = (AbstractNode2)nodes.put(name, node);
        if (node != null)
            children.remove(previous);
        if (show)
            children.add(node);
    }

    void remove(Name name) {
        AbstractNode2 previous = (AbstractNode2)nodes.remove(name);
        if (previous != null)
            children.remove(previous);
    }

    void clearAll() {
        children.clear();
        nodes.clear();
    }

    public Collection getChildren() {
        return new ArrayList(children);
    }

    public WritableItem getNodeInfo(Name name) {
        AbstractNode2 node = (AbstractNode2)nodes.get(name);
        if (node == null)
            return null;
        return node.getItem();
    }

    public NodeInfo getNode(Name name) {
        return (NodeInfo)nodes.get(name);
    }

    public long getLastModified() {
        return System.currentTimeMillis();
    }

    public void setLastModified(long lastModified) {
    }

    public boolean isReadOnly() {
        return true;
    }

    public boolean isEmptyFolder() {
        return false;
    }

    public boolean isRoot() {
        return false;
    }

    public Name getPath() {
        return RootName.root;
    }

    public boolean exists() {
        return false;
    }

    public Path getKey() {
        return new Path();
    }

    public NodeType getNodeType() {
        return NodeType.ROOT;
    }
}
