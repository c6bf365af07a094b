/*
 * Builds a navigation strip as a three-column grid. The first column is a toolbar with back,
 * forward and up buttons, thumbnail and details view toggles and a New drop-down menu; the second
 * is a URL bar or an empty filler; the third is a right panel holding a search box. The strip
 * registers itself as listener on the navigation facade, and onChanged re-reads the session facade
 * and action library to enable the buttons and select the toggle that matches the view mode. Each
 * image it loads goes into ownedImages for release on disposal, and refreshAll passes a refresh
 * down to the URL bar, busy-cursor updater and search box.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class NavigationToolbar extends Composite implements ControlListener2 {
  private final ToolItem backItem;
  final NavigationFacade navigator;
  private final ToolItem forwardItem;
  private final ToolItem upItem;
  /**
   * Holds each ImageHandle the constructor loads, including the optional menu icons, so that
   * ToolbarDisposeListener can dispose them all when this widget is disposed.
   */
  final Set ownedImages;
  private final SearchBox sidePanel;
  /**
   * Created only for a logged-in admin outside restore mode and null otherwise, which refreshAll
   * checks.
   */
  private UrlBar searchBar;
  final ToolItem detailsItem;
  final ToolItem thumbnailsItem;
  private final BusyCursorUpdater statusBar;
  private final MainFacade mainFacade;

  public NavigationToolbar(Composite parent, ColorPalette paletteProvider, MainFacade mainFacade) {
    super(parent, SWT.NONE);
    this.ownedImages = new HashSet();
    this.mainFacade = mainFacade;
    // Three columns filled in creation order: the toolbar, the URL bar or filler, and the right
    // panel; only the right margin is nonzero.
    GridLayout layout = new GridLayout(3, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.marginLeft = 0;
    layout.marginRight = 3;
    layout.horizontalSpacing = 3;
    this.setLayout(layout);
    
    this.navigator = mainFacade.getNavigationFacade();
    this.navigator.setListener(this);
    
    ImageHandle backImage = new ImageLoader("toolbar/left.png").load();
    this.ownedImages.add(backImage);
    
    ImageHandle forwardImage = new ImageLoader("toolbar/right.png").load();
    this.ownedImages.add(forwardImage);
    
    ImageHandle upImage = new ImageLoader("toolbar/up.png").load();
    this.ownedImages.add(upImage);
    
    ImageHandle newImage = new ImageLoader("toolbar/new.png").load();
    this.ownedImages.add(newImage);
    
    ImageHandle detailsImage = new ImageLoader("toolbar/details.png").load();
    this.ownedImages.add(detailsImage);
    
    ImageHandle thumbImage = new ImageLoader("toolbar/thumb.png").load();
    this.ownedImages.add(thumbImage);
    
    // Registered before any widget is created, so the images loaded above are released whenever
    // this composite is disposed.
    this.addDisposeListener(new ToolbarDisposeListener(this));
    
    ToolBar toolBar = new ToolBar(this, SWT.RIGHT);
    toolBar.setFont(FontCache.getInstance().getSystemFont());
    toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    
    // Each navigation listener receives this toolbar and reads navigator from it on every click.
    this.backItem = new ToolItem(toolBar, SWT.PUSH);
    this.backItem.setImage(backImage.getImage());
    this.backItem.setToolTipText(Messages2.getString("NavigationFacade.0")); //$NON-NLS-1$
    this.backItem.addSelectionListener(new NavigateBackListener(this));
    
    this.forwardItem = new ToolItem(toolBar, SWT.PUSH);
    this.forwardItem.setImage(forwardImage.getImage());
    this.forwardItem.setToolTipText(Messages2.getString("NavigationFacade.1")); //$NON-NLS-1$
    this.forwardItem.addSelectionListener(new NavigateForwardListener(this));
    
    this.upItem = new ToolItem(toolBar, SWT.PUSH);
    this.upItem.setImage(upImage.getImage());
    this.upItem.setToolTipText(Messages2.getString("NavigationFacade.2")); //$NON-NLS-1$
    this.upItem.addSelectionListener(new NavigateUpListener(this));
    
    addSeparator(toolBar);
    
    // Thumbnails and details are adjacent SWT.RADIO items in the same toolbar, so selecting one
    // deselects the other; their tooltips reuse the view actions' labels.
    this.thumbnailsItem = new ToolItem(toolBar, SWT.RADIO);
    this.thumbnailsItem.setImage(thumbImage.getImage());
    this.thumbnailsItem.setToolTipText(mainFacade.getActionLibrary().getViewThumbnailsAction(null).getLabel());
    this.thumbnailsItem.addSelectionListener(new ThumbnailsSelectionListener(this, mainFacade));
    
    this.detailsItem = new ToolItem(toolBar, SWT.RADIO);
    this.detailsItem.setImage(detailsImage.getImage());
    this.detailsItem.setToolTipText(mainFacade.getActionLibrary().getViewDetailsAction(null).getLabel());
    this.detailsItem.addSelectionListener(new DetailsSelectionListener(this, mainFacade));
    
    addSeparator(toolBar);
    
    // A DROP_DOWN item does not open a menu by itself; CreateMenuListener positions and opens the
    // menu on selection.
    ToolItem newItem = new ToolItem(toolBar, SWT.DROP_DOWN);
    newItem.setImage(newImage.getImage());
    newItem.setText(Messages2.getString("LanladexToolbar.New")); //$NON-NLS-1$
    
    // On platform version 1, the menu icons below are suppressed and separators are built
    // differently.
    boolean nix = ServiceLocator.getService(PlatformInfo.class).getVersion() == 1;
    
    // A single pop-up menu holds the four create entries; CreateMenuListener sets their enabled
    // states each time the menu opens, not here.
    final Menu menu = new Menu(toolBar.getShell(), SWT.POP_UP);
    
    final Action2 createFolderAction = mainFacade.getActionLibrary().getFileCreateFolderAction(null);
    final MenuItem createFolderItem = new MenuItem(menu, SWT.PUSH);
    createFolderItem.setText(Messages2.getString("LanladexToolbar.Create.Folder")); //$NON-NLS-1$
    
    // Each entry's icon comes from its action's getHelpContext; when one is present and the
    // platform version is not 1, the loaded handle is added to ownedImages so it is disposed with
    // the toolbar.
    final CellValue iconHere = createFolderAction.getHelpContext();
    if (iconHere != null && !nix) {
      ImageHandle handle = iconHere.load();
      this.ownedImages.add(handle);
      createFolderItem.setImage(handle.getImage());
    }
    
    createFolderItem.addSelectionListener(new GuardedCommandListener(this, createFolderAction));
    
    final Action2 backupAction = mainFacade.getActionLibrary().getFileAddBackupFolderAction(null);
    final MenuItem backupItem = new MenuItem(menu, SWT.PUSH);
    backupItem.setText(Messages2.getString("LanladexToolbar.Create.Backup")); //$NON-NLS-1$
    
    final CellValue iconHar = backupAction.getHelpContext();
    if (iconHar != null && !nix) {
      ImageHandle handle = iconHar.load();
      this.ownedImages.add(handle);
      backupItem.setImage(handle.getImage());
    }
    
    backupItem.addSelectionListener(new CommandListener(this, backupAction));
    
    final Action2 syncAction = mainFacade.getActionLibrary().getFileAddSynchronizationAction(null);
    final MenuItem syncItem = new MenuItem(menu, SWT.PUSH);
    syncItem.setText(Messages2.getString("LanladexToolbar.Create.Sync")); //$NON-NLS-1$
    CellValue vol = syncAction.getHelpContext();
    if (vol != null && !nix) {
      ImageHandle imghndl = vol.load();
      this.ownedImages.add(imghndl);
      syncItem.setImage(imghndl.getImage());
    }
    
    syncItem.addSelectionListener(new CommandListenerAlt(this, syncAction));


    final Action2 groupAction = mainFacade.getActionLibrary().getGroupCreateGroupAction(null);
    final MenuItem groupItem = new MenuItem(menu, SWT.PUSH);
    groupItem.setText(Messages2.getString("LanladexToolbar.Create.Group")); //$NON-NLS-1$
    CellValue iconGroup = groupAction.getHelpContext();
    if (iconGroup != null && !nix) {
      ImageHandle imghndl = iconGroup.load();
      this.ownedImages.add(imghndl);
      groupItem.setImage(imghndl.getImage());
    }
    
    groupItem.addSelectionListener(new CreateGroupListener(this, groupAction));
    
    newItem.addSelectionListener(new CreateMenuListener(this, newItem, toolBar, menu, createFolderItem, createFolderAction, backupItem, backupAction, syncItem, syncAction, groupItem, groupAction));
    
    // The URL bar appears only for a logged-in admin outside restore mode; otherwise a
    // 10-pixel-high filler still occupies the second grid column, which keeps the right panel in
    // the third.
    if (!Flags.restoreMode && mainFacade.isLoggedInAdmin()) {
      addSeparator(toolBar);
      
      this.searchBar = new UrlBar(this, this.navigator);
      GridData searchData;
      if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) {
        searchData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      }
      else {
        searchData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      }
      
      this.searchBar.setLayoutData(searchData);
    }
    else {
      Composite placeholder = new Composite(this, SWT.NONE);
      GridData placeholderData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      placeholderData.heightHint = 10;
      placeholder.setLayoutData(placeholderData);
    }
    
    // Single-column, margin-free panel in the third grid column that holds the search box, whose
    // width hint is 220 pixels.
    Composite rightPanel = new Composite(this, SWT.NONE);
    rightPanel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    GridLayout rightLayout = new GridLayout(1, false);
    rightLayout.marginHeight = 0;
    rightLayout.marginWidth = 0;
    rightPanel.setLayout(rightLayout);
    
    // Built on the parent's shell rather than this composite, and kept so that refreshAll can
    // refresh it.
    this.statusBar = new BusyCursorUpdater(parent.getShell(), this.navigator);
    
    this.sidePanel = new SearchBox(rightPanel, paletteProvider, mainFacade.getTreeFacade());
    GridData sidePanelData = new GridData(SWT.RIGHT, SWT.FILL, false, false);
    sidePanelData.widthHint = 220;
    this.sidePanel.setLayoutData(sidePanelData);
    
    // Sets only the initial enabled states; the view toggles get their selection later, in
    // onChanged.
    this.updateEnabledStates();
  }

  /**
   * On platform version 1, a separator item is given an empty child control from WidgetFactory;
   * other versions use a plain separator item.
   */
  private void addSeparator(ToolBar toolBar) {
    if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) {
      ToolItem itemHere = new ToolItem(toolBar, SWT.SEPARATOR);
      Composite composite = WidgetFactory.createControl(toolBar, SWT.NONE);
      itemHere.setControl(composite);
    }
    else {
      new ToolItem(toolBar, SWT.SEPARATOR);
    }
  
  }

  /**
   * Back, forward and up follow the session facade's navigation state, while the two view toggles
   * follow their actions' isEnabled.
   */
  private void updateEnabledStates() {
    this.backItem.setEnabled(this.mainFacade.getSessionFacade().canGoBack());
    this.forwardItem.setEnabled(this.mainFacade.getSessionFacade().canGoForward());
    this.upItem.setEnabled(this.mainFacade.getSessionFacade().canGoUp());
    this.thumbnailsItem.setEnabled(this.mainFacade.getActionLibrary().getViewThumbnailsAction(null).isEnabled());
    this.detailsItem.setEnabled(this.mainFacade.getActionLibrary().getViewDetailsAction(null).isEnabled());
  }

  @Override
  public void onChanged() {
    this.updateEnabledStates();
    // One toggle is selected when the current view mode is THUMB or DETAIL; for any other mode
    // both are cleared.
    this.thumbnailsItem.setSelection(this.mainFacade.getViewMode(this.mainFacade.getSessionFacade().getViewType()) == ViewMode.THUMB);
    this.detailsItem.setSelection(this.mainFacade.getViewMode(this.mainFacade.getSessionFacade().getViewType()) == ViewMode.DETAIL);
  }

  @Override
  public Control getControl() {
    return this;
  }

  public void refreshAll() {
    // Refreshes are skipped once this composite is disposed, and the URL bar is refreshed only if
    // it was created.
    if (!this.isDisposed()) {
      if (this.searchBar != null) {
        this.searchBar.refresh();
      }
      
      this.statusBar.refresh();
      this.sidePanel.refresh();
    }
  }
}
