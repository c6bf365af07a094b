/*
 * Future completed by writeResults with the StampEntry batch that linkEntries awaits.
 */
package app.ui;

class ResultCollector extends ResponseFuture implements Batch {

  public void writeResults(StampEntry[] val) {
    super.setResult(val);
  }
}
