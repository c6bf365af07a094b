/*
 * A PathTrie whose containsPath is true only for paths that were added, not for their ancestors.
 * It marks the end node when a path is added and unmarks it when the path is removed. The root is
 * never marked, so "" is never contained.
 */
package app.ui;

public class SafePathTrie extends PathTrie {
    public SafePathTrie(String basePath) {
        super(new SafePathNode(encodeUtf8(basePath)));
    }

    @Override
    public void addPath(String sopPath) {
        addPathTo(sopPath, (SafePathNode)root);
    }

    private void addPathTo(String sopPath, SafePathNode node) {
        String[] splitPath = splitPath(sopPath);
        SafePathNode safePathNode = node.addSafeChild(encodeUtf8(splitPath[0]));
        if (splitPath[1] != null) {
            addPathTo(splitPath[1], safePathNode);
        } else {
            safePathNode.setMarked(true);
        }
    }

    @Override
    public boolean containsPath(String path) {
        SafePathNode n = (SafePathNode)findNode(path);
        if (n != null && n.isMarked()) {
            return true;
        }
        return false;
    }

    @Override
    public void removePath(String sopPath) {
        removePathFrom(sopPath, (SafePathNode)root);
    }

    /**
     * Unmarks only the node of the removed path. Its ancestors keep their marks, and marked
     * nodes are never pruned.
     */
    private void removePathFrom(String value, SafePathNode node) {
        // With a and a/b both marked, removing a/b unmarks and prunes b. Node a stays because it
        // is marked, so containsPath of a remains true.
        String[] splitPath = splitPath(value);
        SafePathNode pathNode = (SafePathNode)node.getChild(encodeUtf8(splitPath[0]));
        if (pathNode == null) {
            return;
        }
        if (splitPath[1] != null) {
            removePathFrom(splitPath[1], pathNode);
            if (pathNode.isLeaf() && !pathNode.isMarked()) {
                node.removeChild(pathNode);
            }
        } else {
            pathNode.setMarked(false);
            if (pathNode.isLeaf()) {
                node.removeChild(pathNode);
            }
        }
    }
}
