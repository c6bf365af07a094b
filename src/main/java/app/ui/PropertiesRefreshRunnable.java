/*
 * Runnable that PropertiesPanel.refresh posts to the UI thread; it reruns onChanged to reread
 * every displayed value.
 */
package app.ui;

class PropertiesRefreshRunnable implements Runnable {

  final PropertiesPanel owner;

  PropertiesRefreshRunnable(PropertiesPanel panel) {
    super();
    this.owner = panel;
  }

  @Override
  public void run() {
    owner.onChanged();
  }
}
