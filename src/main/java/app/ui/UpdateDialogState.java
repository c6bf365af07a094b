package app.ui;

/**
 * Holder that reports hidden, writable and unlocked, ignores titles, and never reads its owner.
 */
class UpdateDialogState implements StateHolder {
  final UpdateDialog owner;

  /**
   * Constructor.
   *
   * @param owner The owning dialog
   */
  UpdateDialogState(UpdateDialog owner) {
    this.owner = owner;
  }

  public void setTitle(String title) {
    // the title is ignored
  }

  public boolean isVisible() {
    return false;
  }

  public boolean isReadOnly() {
    return false;
  }

  public boolean isLocked() {
    return false;
  }
}
