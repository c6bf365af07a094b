/*
 * Interface with a single no-argument refresh method.
 */
package app.ui;

public interface Refreshable {

  public void refresh();
  
}
