/*
 * Node listener that ignores the event's arguments and asks the properties panel to refresh on
 * every notification.
 */
package app.ui;

class RefreshOnChangeListener implements ResultCallback3 {
  final PropertiesPanel owner;

  RefreshOnChangeListener(PropertiesPanel panel) {
    super();
    this.owner = panel;
  }

  @Override
  public void onResult(SyncElement selectionEvent, EventType eventType, Object item) {
    owner.refresh();
  }
}
