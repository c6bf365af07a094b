package app.ui;

/**
 * Stores each node received through onNode as the result.
 */
public class NodeRelay extends ResultHolder implements NodeListener {
  public void onNode(FragmentArray node) {
    super.setResult(node);
  }
}
