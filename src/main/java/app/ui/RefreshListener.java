/*
 * Callback interface with one no-argument method, onRefresh; it extends no other interface.
 */
package app.ui;

public interface RefreshListener {
  void onRefresh();
}
