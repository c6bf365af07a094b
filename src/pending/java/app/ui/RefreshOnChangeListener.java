package app.ui;

class RefreshOnChangeListener implements SelectionObserver {
  final PropertiesPanel owner;

  RefreshOnChangeListener(PropertiesPanel panel) {
    super();
    this.owner = panel;
  }

  @Override
  public void onResult(NodeEvent selectionEvent, EventType eventType, Object item) {
    // Every event type and item leads to the same full refresh.
    owner.refresh();
  }
}
