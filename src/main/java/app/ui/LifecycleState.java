package app.ui;

/**
 * Life cycle states.
 */
public enum LifecycleState {
  /**
   * Declared in lifecycle order; reordering changes ordinal() and compareTo results.
   */
  STARTING, READY, SHUTDOWN;
}
