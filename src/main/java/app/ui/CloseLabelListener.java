/*
 * Turns a label into a click-to-activate control: a press arms the listener and a release still
 * inside the label shows the notice's dialog on the bar's shell.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;

/**
 * Mouse listener for a label which gets used as a means to close a
 * notification bar.
 */
class CloseLabelListener extends MouseAdapter {
  boolean armed = false;
  private final Label label;
  private final ActionItem notice;

  CloseLabelListener(ThumbnailCell bar, Label label, ActionItem notice) {
    super();
    this.bar = bar;
    this.label = label;
    this.notice = notice;
  }

  @Override
  public void mouseDown(MouseEvent e) {
    armed = true;
  }

  /**
   * Coordinates are relative to the label, so the valid range is 0 up to but not including its
   * size; for a 16x16 label a release at (16, 5) counts as outside.
   */
  private boolean isInside(MouseEvent e) {
    Point size = label.getSize();
    if (e.x < 0 || e.y < 0 || e.x >= size.x || e.y >= size.y) {
      return false;
    }
    return true;
  }

  @Override
  public void mouseUp(MouseEvent e) {
    // Requires both a press on this label and a release within it, so dragging off the label
    // before letting go cancels the action.
    if (armed && isInside(e)) {
      notice.showDialog(bar.getShell());
    }
    // Cleared on every release, so a later release without a fresh press does nothing.
    armed = false;
  }

  final ThumbnailCell bar;
}
