package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

/**
 * Grid of three rows: a page header (or the backup banner when Flags.restoreMode is set), the
 * contextual side panel, and the split pane. Panels in detailStack and sidePanel are created on
 * first need and then reused.
 */
public class FileBrowserPane extends Composite {
   
   private final ColorPalette theme;

   private final MainFacade model;
   private final ActionMenuBuilder context;
   private final Composite detailStack;
   private ProblemsPane mainPanel;
   private ItemsPane friendsPanel;
   private DetailsView groupPanel;
   private final Composite sidePanel;
   private NewsHeader cloudPanel;
   final Composite splitPane;
   private BackupSection backupPanel;
   private SyncSection fallbackPanel;
   private PostedGroupMessage postedPanel;
   DetailsPane rightPane;
   Sash sash;
   private BackupPointChooser bannerPanel;
   
   public FileBrowserPane(Composite parent, ColorPalette theme, MainFacade model, ActionMenuBuilder context) {
      
      super(parent, SWT.NONE);
      this.context = context;
      this.theme = theme;
      this.model = model;
      
      GridLayout layout = new GridLayout();
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      layout.verticalSpacing = 1;
      layout.horizontalSpacing = 0;
      setLayout(layout);
      setBackground(theme.getSystemBackground());
      
      // with flag three, replace page header with backup history banner
      if(!Flags.restoreMode) {
         // PAGE HEADER
         PageHeader header = new PageHeader(this, theme, model.getPageFacade());
         header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
         header.populate();
      }
      else {
         // BACKUP HISTORY BANNER
         bannerPanel = new BackupPointChooser(this, this.model);
         GridData dim = new GridData(SWT.FILL, SWT.FILL, false, false);
         bannerPanel.setLayoutData(dim);
      }
      
      // CONTEXTUAL PANEL
      sidePanel = new Composite(this, SWT.NONE);
      sidePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      sidePanel.setLayout(new SingleControlLayout());
      
      // left pane, right pane
      splitPane = new Composite(this, SWT.NONE);
      splitPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      splitPane.setBackground(theme.getSystemBackground());
      // With restoreMode only the left pane is added, so one column. Otherwise left pane, sash and
      // details pane fill three columns, which updateSashVisibility switches between 3 and 1.
      GridLayout splitLayout = new GridLayout(Flags.restoreMode ? 1 : 3, false);
      splitLayout.marginWidth = 0;
      splitLayout.marginHeight = 0;
      splitLayout.verticalSpacing = 1;
      splitLayout.horizontalSpacing = 0;
      splitPane.setLayout(splitLayout);
      
      // LEFT PANE
      // content header, content area
      Composite leftPane = new Composite(splitPane, SWT.NONE);
      leftPane.setBackground(theme.getSystemBackground());
      GridLayout leftLayout = new GridLayout(1, false);
      leftLayout.marginWidth = 0;
      leftLayout.marginHeight = 0;
      leftLayout.verticalSpacing = 1;
      leftPane.setLayout(leftLayout);
      leftPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      
      // CONTENT PANEL
      detailStack = new Composite(leftPane, SWT.NONE);
      detailStack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      detailStack.setLayout(new StackLayout());
      
      // TIME TRAVEL BAR --- 
      if(!Flags.restoreMode)
      new TimeTravelPane(leftPane, this.model.getContentFacade().getTimeMachineFilter(), theme);
      
      new CollapsiblePanel(leftPane, this.model, theme);
      
      // RIGHT PANE --- if not flag three, we can keep going
      if(!Flags.restoreMode) {
         // separating sash between the browser and the details panel
         sash = new Sash(splitPane, SWT.VERTICAL);
         GridData dim = new GridData(SWT.FILL, SWT.FILL, false, true);
         dim.widthHint = 2;
         sash.setLayoutData(dim);
         
         // DETAILS PANEL
         rightPane = new DetailsPane(splitPane, theme, this.model);
         dim = new GridData(SWT.FILL, SWT.FILL, false, true);
         ViewerSettings columnWidths = App.getController().getDialogSettings();
         int maxCount = columnWidths.getMaxCount();
         // A stored MAX_VALUE means no width has been saved yet, so the details pane starts at 225
         // px, the same minimum the sash listener enforces.
         dim.widthHint = maxCount == Integer.MAX_VALUE ? 225 : maxCount;
         rightPane.setLayoutData(dim);
         
         // force the min size
         adjustSplit();
         
         // LISTENERS
         splitPane.getChildren()[0].addControlListener(new SplitResizeListener(this));
         // Both listeners assume the left pane is child 0 of splitPane, which holds because it was
         // created before the sash and details pane.
         sash.addSelectionListener(new SashSelectionListener(this, columnWidths));
         
         // Applies the sidebar setting only after both the sash and the details pane exist.
         updateSashVisibility();
      }
      
      // Runs last because it needs detailStack and sidePanel to be in place.
      applyView(model.getViewMode(this.model.getSessionFacade().getViewType()));
      
   }
   
   /**
    * asyncExec defers the check until after the pending layout, so real bounds are read. The task
    * checks disposal again because the pane can go away before the task runs.
    */
   final void adjustSplit() {
      if(!isDisposed()) {
         getDisplay().asyncExec(new SplitMinWidthTask(this));
      }
   }
   
   public void refreshView(ViewMode viewMode) {
      
      // Does nothing after disposal. friendsPanel is refreshed only while shown.
      if(isDisposed()) return;
      
      applyView(viewMode);
      
      if(friendsPanel != null && friendsPanel.isVisible()) {
         friendsPanel.refresh();
      }
      
   }
   
   public void refreshBanner() {
      if(bannerPanel != null) 
         bannerPanel.refresh();
   }
   
   /**
    * Always false without a banner, which is the case whenever restoreMode was off at construction.
    */
   public boolean isCurrentVersion() {
      if(bannerPanel != null) 
         return bannerPanel.isCurrentVersion();
      return false;
   }
   
   /**
    * Properly sets the sash's visibility.
    * 
    * The sash and the details panel are created during construction, but they are only shown
    * while the sidebar is visible. This method can be called later on to show or hide them
    * accordingly.
    */
   public void updateSashVisibility() {
      // A null rightPane means restoreMode was set, and then sash is null as well, so this check
      // guards both. exclude must change with visibility or GridLayout keeps the space. numColumns
      // must equal the number of included children.
      if(rightPane != null) {
         if(model.isSidebarVisible()) {
            sash.setVisible(true);
            ((GridData) sash.getLayoutData()).exclude = false;
            rightPane.setVisible(true);
            ((GridData) rightPane.getLayoutData()).exclude = false;
            ((GridLayout) splitPane.getLayout()).numColumns = 3;
         }
         else {
            sash.setVisible(false);
            ((GridData) sash.getLayoutData()).exclude = true;
            rightPane.setVisible(false);
            ((GridData) rightPane.getLayoutData()).exclude = true;
            ((GridLayout) splitPane.getLayout()).numColumns = 1;
         }
         splitPane.layout();
      }
   }
   
   @Override
   public boolean forceFocus() {
      // False if nothing is on top of the stack yet or the top control is disposed.
      Control current = ((StackLayout) detailStack.getLayout()).topControl;
      if(current != null && !current.isDisposed()) return current.forceFocus();
      return false;
   }
   
   /**
    * Sets the browse -- the grid that shows all the content -- and the details -- the file sharing options table --
    * to display the intended view.
    */
   private void applyView(ViewMode viewMode) {
      
      /*
       * Content area: the home view shows the main panel, otherwise the detail view or the
       * item browser is brought to the top of the stack according to the view mode.
       */
      ViewType viewType = model.getSessionFacade().getViewType();
      StackLayout layout = (StackLayout) detailStack.getLayout();
      // The home view takes precedence over the view mode.
      if(isHomeView()) {
         ProblemsPane panel = getMainPanel();
         panel.update();
         layout.topControl = panel.getContainer();
         detailStack.layout();
      }
      else if(viewMode == ViewMode.DETAIL) {
         // switch to the detail view unless it is already showing
         if(layout.topControl != groupPanel || groupPanel == null) {
            // The null check matters on first use: a null topControl equals a null groupPanel, so
            // the comparison alone would skip creating it.
            layout.topControl = getGroupPanel();
            detailStack.layout();

            // Runs only on an actual switch, so repeated refreshes in the same mode do not
            // register the viewer again. The hidden panel also gets enableNext if it exists.
            model.getContentFacade().setActiveViewer(groupPanel);
            model.getContentFacade().enableNext();
            if(friendsPanel != null) friendsPanel.getItemsLayout().enableNext();
         }
      }
      else {
         if(layout.topControl != friendsPanel || friendsPanel == null) {
            // Same first-use case as above, with friendsPanel.
            layout.topControl = getFriendsPanel();
            detailStack.layout();

            model.getContentFacade().setActiveViewer(friendsPanel.getItemsLayout());
            model.getContentFacade().enableNext();
            if(groupPanel != null) groupPanel.enableNext();
         }
      }
      
      /*
       * Contextual panel: depending on the current navigation state, a special panel may be
       * shown above the content. This decides what, if any, panel to include in the view.
       */
      Object markerPanel = null;
      // May create the chosen panel as a child of sidePanel on first call.
      ControlListener2 panel = pickPanel(model.getSessionFacade());
      if(panel != null) {

         ((SingleControlLayout) sidePanel.getLayout()).setControl(panel.getControl());
         panel.onChanged();
         sidePanel.layout();

         // SidePanel.show
         sidePanel.setVisible(true);
         ((GridData) sidePanel.getLayoutData()).exclude = false;
      }
      else {// SidePanel.hide .. no contextual panel to display
         ((SingleControlLayout) sidePanel.getLayout()).setControl(null);
         // Hiding alone would leave an empty grid cell. exclude removes the row from the layout.
         sidePanel.setVisible(false);
         ((GridData) sidePanel.getLayoutData()).exclude = true;
      }
      
      /*
       * Split pane: shown unless the view type hides it and a contextual panel takes its place.
       */
      if(shouldShowRight(viewType) || panel == null) {
         // While the split pane shows, the side panel keeps its preferred height. When the split
         // pane is hidden, the side panel takes the vertical space instead.
         splitPane.setVisible(true);
         ((GridData) splitPane.getLayoutData()).exclude = false;
         
         // the contextual panel only takes the space it needs
         ((GridData) sidePanel.getLayoutData()).grabExcessVerticalSpace = false;
      }
      else {
         splitPane.setVisible(false);
         ((GridData) splitPane.getLayoutData()).exclude = true;
         
         ((GridData) sidePanel.getLayoutData()).grabExcessVerticalSpace = true;
      }
      
      // Lays out this composite so the exclude flags set above take effect.
      layout(); // layout the overall shell
      
   }
   
   /**
    * Returns the contextual panel for the navigation state, or null if there is none. With
    * restoreMode only CLOUDBOX_SEARCH gets a panel. The three search views share one cloudPanel.
    * Other context types break out and return null.
    */
   private ControlListener2 pickPanel(NavigationController controller) {
      
      if(Flags.restoreMode) {
         switch(controller.getViewType()) {
         case CLOUDBOX_SEARCH:
            if(cloudPanel == null) cloudPanel = new NewsHeader(sidePanel, theme,
                     new LocalSearchHeaderFacade(model));
            return cloudPanel;
         }
         return null;
      }
      
      switch(controller.getViewType()) {
      case MY_FILES_SEARCH:
      case GROUPS_SEARCH:
      case FRIENDS_SEARCH:
         if(cloudPanel == null) {
            cloudPanel = new NewsHeader(sidePanel, theme, new LocalSearchHeaderFacade(model));
         }
         return cloudPanel;
      case MY_FILES_FOLDER:
      case GROUPS_FOLDER:
         switch(controller.getContextType()) {
         case MY_FILES:
         case GROUPS:
            Folder2 folder = controller.getContext().getFileEntry();
            // A null folder or any other shared info falls through to the fallback panel.
            if(folder != null && (folder.getContainerType() == HomeContainerType.BACKUP_BASE_FOLDER
                     || folder.getContainerType() == HomeContainerType.BACKUP_FOLDER)) {
               if(backupPanel == null) {
                  backupPanel = new BackupSection(sidePanel, new BackupLandingFacade(model),
                           theme);
               }
               // The panel is kept even when not applicable and is checked again on the next call.
               return backupPanel.getPanelModel().isAvailable() ?
                        backupPanel : null;
            }
            else if(folder != null && (folder.getContainerType() == HomeContainerType.POSTED_GROUP_ROOT
                     || folder.getContainerType() == HomeContainerType.POSTED_GROUP_ITEMS)) {
               if(postedPanel == null) {
                  postedPanel = new PostedGroupMessage(sidePanel, model);
               }
               return postedPanel.hasMessage() ?
                        postedPanel : null;
            }
            return getFallbackPanel();
         }
         break;
      }
      
      return null;
      
   }
   
   private ControlListener2 getFallbackPanel() {
      
      if(fallbackPanel == null) {
         fallbackPanel = new SyncSection(sidePanel, new SyncLandingFacade(model),
                  theme);
      }
      
      // Null whenever the sync view is not available, which hides the side panel.
      return fallbackPanel.getSyncView().isAvailable() ?
               fallbackPanel : null;
      
   }
   
   private boolean shouldShowRight(ViewType viewType) {
      return true;
   }
   
   private Control getFriendsPanel() {
      // Created inside detailStack so the StackLayout can bring it to the top.
      if(friendsPanel == null) friendsPanel = new ItemsPane(detailStack, theme, context,
               model.getContentFacade());
      return friendsPanel;
   }
   
   private Control getGroupPanel() {
      if(groupPanel == null) {
         groupPanel = new DetailsView(detailStack, theme, context, model
                  .getContentFacade());
      }
      return groupPanel;
   }
   
   public ProblemsPane getMainPanel() {
      if(mainPanel == null) mainPanel = new ProblemsPane(detailStack, model);
      return mainPanel;
   }
   
   private boolean isHomeView() {
      return model.getSessionFacade().getContext().isHome();
   }

   public void updateView() {
      if(rightPane != null) rightPane.reload();
   }
   
}
