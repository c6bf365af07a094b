/*
 * Response future that keeps the index and flag from onIndexedFlag, stored before setResult, and
 * completes with the FragmentArray.
 */
package app.ui;

public class PositionedNode extends ResponseFuture implements IndexedFlagListener {
  public boolean flag;

  public int index;

  public void onIndexedFlag(FragmentArray node, int index, boolean flag) {
    this.index = index;
    this.flag = flag;
    super.setResult(node);
  }
}
