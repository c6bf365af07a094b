package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class SyncSection extends ExpandableSection {
  ToolbarPane legend;
  SyncTree browser;

  private GridData browserLayoutData;

  public SyncSection(Composite parent, SyncLandingFacade section,
      ColorPalette context) {
    super(parent, section, context);
  }

  @Override
  protected void createControls() {
    // Superclass controls come first so this section's widgets follow them in the grid.
    super.createControls();

    browser = new SyncTree(this, getOptions(), SyncTree.ROOT_COLUMNS,
        getSyncView().getBrowserFacade(), true);

    // Spans three grid columns and takes all spare space both ways.
    browserLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
    browser.setLayoutData(browserLayoutData);

    legend = new ToolbarPane(this, getSyncView().getBrowserFacade(), false);

    GridData gdZ = new GridData(SWT.FILL, SWT.TOP,
        false, false);
    legend.setLayoutData(gdZ);

    // The listener reads both browser and legend, so they must exist before it is added.
    browser.addSelectionListener(new SyncSelectionListener(this));
  }

  /**
   * Casts the model given to the constructor, which is typed SyncLandingFacade.
   */
  public SyncLandingFacade getSyncView() {
    return (SyncLandingFacade) super.getModel();
  }

  @Override
  public void onChanged() {
    super.onChanged();

    // A collapsed section skips reloading the tree and legend.
    if (isExpanded()) {
      browser.refresh(getSyncView().getRootItems());
      legend.forwardEvent(getSyncView().findLandingSource());
      legend.onModelChanged(null);
    }
  }

  @Override
  protected void setContentVisible(boolean visible) {
    browserLayoutData.exclude = visible;
    ((GridData) legend.getLayoutData()).exclude = visible;
  }

  @Override
  protected ImageLoader createIcon() {
    return new ImageLoader("perspective/sync.png");
  }

  @Override
  public LandingFacade getModel() {
    return getSyncView();
  }
}
