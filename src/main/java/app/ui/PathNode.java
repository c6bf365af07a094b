/*
 * One node of a path trie, holding a path segment as UTF-8 bytes and a lazily created map of child
 * nodes keyed by their segment bytes. Lookups pass freshly encoded arrays, so the map's
 * hashStrategy decides when two keys are equal. PathTrie uses these methods to build, search and
 * prune paths.
 */
package app.ui;

import gnu.trove.THashMap;

import java.util.Collection;
import java.util.Collections;

class PathNode {
    protected final ByteArrayHashingStrategy hashStrategy = new ByteArrayHashingStrategy();
    protected final byte[] data;
    protected THashMap children;

    PathNode(byte[] data) {
        this.data = data;
    }

    public Collection getChildren() {
        if (children == null) {
            return Collections.emptySet();
        }
        return children.values();
    }

    public int childCount() {
        if (children == null) {
            return 0;
        }
        return children.size();
    }

    /**
     * Returns the existing child for an equal key, so adding the same segment twice yields one
     * node. The map is created on the first insert with capacity 2.
     */
    public PathNode addChild(final byte[] childData) {
        if (children == null) {
            children = new THashMap(2, 0.75f, hashStrategy);
        } else {
            PathNode n = (PathNode)children.get(childData);
            if (n != null) {
                return n;
            }
        }
        PathNode newChild = new PathNode(childData);
        children.put(childData, newChild);
        return newChild;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isLeaf() {
        if (children == null || children.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Precondition: the map exists, which holds whenever n was found through getChild.
     */
    public boolean removeChild(PathNode n) {
        if (children.remove(n.data) != null) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{").append(PathTrie.decodeUtf8(data)).append(",[");
        int i = 0;
        for (final PathNode child : (Collection<PathNode>) getChildren()) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(PathTrie.decodeUtf8(child.getData()));
            ++i;
        }
        sb.append("]").append("}");
        return sb.toString();
    }

    public PathNode getChild(final byte[] childData) {
        if (children != null) {
            return (PathNode)children.get(childData);
        }
        return null;
    }
}
