/*
 * Status entry for the local node, with a fixed status code of 11.
 */
package app.ui;

public class LocalStatusItem implements StatusItem {

    private NodeId id;

    public LocalStatusItem(NodeId id) {
        this.id = id;
    }

    public NodeId getId() {
        return id;
    }

    public int getStatus() {
        return 11;
    }

}
