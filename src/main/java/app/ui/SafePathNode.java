/*
 * Path trie node with a marked flag that records whether a path ended at this node rather than
 * only passing through it. Overriding addChild keeps every child a SafePathNode, which the casts
 * in addSafeChild and SafePathTrie depend on.
 */
package app.ui;

import gnu.trove.THashMap;

class SafePathNode extends PathNode {
    private boolean marked = false;

    SafePathNode(byte[] data) {
        super(data);
    }

    public SafePathNode addSafeChild(final byte[] childData) {
        if (children == null) {
            children = new THashMap(2, 0.75f, hashStrategy);
        } else {
            SafePathNode n = (SafePathNode)children.get(childData);
            if (n != null) {
                return n;
            }
        }
        SafePathNode newChild = new SafePathNode(childData);
        children.put(childData, newChild);
        return newChild;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    @Override
    public PathNode addChild(final byte[] childData) {
        return addSafeChild(childData);
    }
}
