package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener2 extends ControlAdapter {
  final DetailsPane owner;

  ResizeListener2(DetailsPane owner) {
    this.owner = owner;
  }

  @Override
  public void controlResized(ControlEvent e) {
    // Every resize makes the owner recompute its size.
    owner.updateSize();
  }
}
