/*
 * Response future that is completed with the FragmentArray arriving through onNode.
 */
package app.ui;

public class NodeRelay extends ResponseFuture implements NodeListener {
  public void onNode(FragmentArray node) {
    super.setResult(node);
  }
}
