/*
 * Stores a set of relative paths as a tree with one node per segment, split on
 * AbstractSyncTask.separator, under a root that holds the base path. Adding a path creates each
 * missing segment node. Removing a path drops its end node and then any ancestor left with no
 * children. containsPath is true for any node on a stored path, so an ancestor folder counts as
 * contained, and "" always maps to the root.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PathTrie {
    private Set pendingPaths = new HashSet();
    protected final PathNode root;

    static String decodeUtf8(byte[] ba) {
        try {
            return new String(ba, "UTF-8");
        } catch (UnsupportedEncodingException use) {
            throw new RuntimeException("Could not decode from UTF-8", use);
        }
    }

    static byte[] encodeUtf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException use) {
            throw new RuntimeException("Could not encode with UTF-8", use);
        }
    }

    public PathTrie(String basePath) {
        this.root = new PathNode(encodeUtf8(basePath));
    }

    protected PathTrie(PathNode root) {
        this.root = root;
    }

    public void addPath(String sopPath) {
        addPathTo(sopPath, root);
    }

    private void addPathTo(String sopPath, PathNode node) {
        String[] splitPath = splitPath(sopPath);
        PathNode pathNode = node.addChild(encodeUtf8(splitPath[0]));
        if (splitPath[1] != null) {
            addPathTo(splitPath[1], pathNode);
        }
    }

    public void removePath(String sopPath) {
        removePathFrom(sopPath, root);
    }

    /**
     * A node that still has children is kept, so removing a while a/b is stored changes nothing.
     * After a deeper removal, an ancestor is pruned once it becomes a leaf. A missing segment ends
     * the call quietly.
     */
    private void removePathFrom(String value, PathNode node) {
        String[] splitPath = splitPath(value);
        PathNode pathNode = node.getChild(encodeUtf8(splitPath[0]));
        if (pathNode == null) {
            return;
        }
        if (splitPath[1] != null) {
            removePathFrom(splitPath[1], pathNode);
            if (pathNode.isLeaf()) {
                node.removeChild(pathNode);
            }
        } else if (pathNode.isLeaf()) {
            node.removeChild(pathNode);
        }
    }

    public boolean containsPath(String path) {
        PathNode n = findNode(path);
        if (n != null) {
            return true;
        }
        return false;
    }

    /**
     * Counts the leaves below the node: stored a/b/c and a/d give 2 for a. A missing path, or a
     * node that is itself a leaf, gives 0.
     */
    public int countPaths(String path) {
        PathNode n = findNode(path);
        if (n == null) {
            return 0;
        }
        return countLeaves(n);
    }

    private int countLeaves(PathNode n) {
        int count = 0;
        for (PathNode child : (Collection<PathNode>) n.getChildren()) {
            if (child.isLeaf()) {
                ++count;
            } else {
                count += countLeaves(child);
            }
        }
        return count;
    }

    /**
     * Counts direct children only: stored a/b/c and a/d give 2 for a and 1 for a/b.
     */
    public int childCount(String path) {
        final  PathNode n = findNode(path);
        if (n == null) {
            return 0;
        }
        return n.childCount();
    }

    protected PathNode findNode(final String sopPath) {
        if ("".equals(sopPath)) {
            return root;
        }
        return findNodeFrom(sopPath, root);
    }

    private PathNode findNodeFrom(String value, PathNode node) {
        final String[] splitPath = splitPath(value);
        PathNode pathNode = node.getChild(encodeUtf8(splitPath[0]));
        if (pathNode == null) {
            return null;
        }
        if (splitPath[1] != null) {
            return findNodeFrom(splitPath[1], pathNode);
        }
        return pathNode;
    }

    public boolean isEmpty() {
        if (root.childCount() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        appendTree(root, sb, "");
        return sb.toString();
    }

    private void appendTree(PathNode node, StringBuilder sb, String prefix) {
        sb.append(prefix + decodeUtf8(node.getData()) + "\n");
        final String newPrefix = prefix + "  ";
        for (PathNode child : (Collection<PathNode>) node.getChildren()) {
            appendTree(child, sb, newPrefix);
        }
    }

    /**
     * Splits at the first separator into the first segment and the rest, leaving parts[1] null
     * when there is no separator. The rest starts one character past the separator. A trailing
     * separator yields an empty rest, which then becomes an empty segment.
     */
    protected String[] splitPath(String sopPath) {
        String[] parts = new String[2];
        int slashIndex = sopPath.indexOf(AbstractSyncTask.separator);
        if (slashIndex < 0) {
            parts[0] = sopPath;
        } else {
            parts[0] = sopPath.substring(0, slashIndex);
            if (slashIndex < sopPath.length()) {
                parts[1] = sopPath.substring(slashIndex + 1);
            }
        }
        return parts;
    }
}
