/*
 * Common view of a node's transfer status: its node id and status code.
 */
package app.ui;

public interface StatusItem {
    public NodeId getId();
    public int getStatus();
}
