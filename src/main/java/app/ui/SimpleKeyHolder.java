/*
 * KeyHolder that returns the fixed key it was built with, which may be null.
 */
package app.ui;

public class SimpleKeyHolder implements KeyHolder {

  private ElementKey key;

  public ElementKey key() {
    return key;
  }

  public SimpleKeyHolder(ElementKey key) {
    this.key = key;
  }

}
