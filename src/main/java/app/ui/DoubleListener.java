package app.ui;

public interface DoubleListener extends ResponseHandler {
     /**
      * Callback for one double value of a given type for a node.
      */
     public void onValue(NodeId id, int type, double value);
}
