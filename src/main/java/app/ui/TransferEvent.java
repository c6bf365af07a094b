/*
 * Timed event between a source and a target node; TransferStatusManager uses kind 0 for
 * local-to-remote and 1 for remote-to-local.
 */
package app.ui;

public class TransferEvent extends TimedEvent {

    private NodeId source;
    private NodeId target;
    
    public TransferEvent(NodeId source, NodeId target, byte type) {
        super(type);
        this.source = source;
        this.target = target;
    }

    public NodeId getSource() {
        return source;
    }

    public NodeId getTarget() {
        return target;
    }

}
