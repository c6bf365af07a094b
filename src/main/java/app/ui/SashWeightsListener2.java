package app.ui;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Keeps the stored sash split in step with the layout.
 */
class SashWeightsListener2 extends ControlAdapter {
  final DetailsPane owner;
  private final ViewerSettings weightsStore;
  private final SashForm sash;

  SashWeightsListener2(DetailsPane owner,
      ViewerSettings weightsStore, SashForm sash) {
    this.owner = owner;
    this.weightsStore = weightsStore;
    this.sash = sash;
  }

  @Override
  public void controlResized(ControlEvent e) {
    // Saved on every resize, so the stored weights always match the last layout.
    weightsStore.setWeights(sash.getWeights());
  }
}
